/*
 * Runs a Windows install of the main client on a background thread, then lets third-party packages
 * be downloaded and installed on request. The client install goes through four stages in a fixed
 * order: clear the old install folder, unpack a zip and check out each part from SVN, create
 * shortcuts and write conf.xml, then write an uninstall registry entry. Between stages, checkPoint
 * blocks on the shared lock while isSuspend is set. Each stage sets its flag before doing any
 * work, so clean() can undo a cancelled or partly failed stage. Third-party work is tracked per
 * uid in three maps that hold its download helper, its installer and its state.
 */
package com.mitavio.service.install;

import com.mitavio.install.utils.RegOPException;
import com.mitavio.install.utils.RegUtils;
import com.mitavio.install.utils.ShortcutException;
import com.mitavio.install.utils.ShortcutTool;
import com.mitavio.service.install.ThirdPartyInstallInfo.ThirdPartyInstallStateType;
import com.mitavio.service.install.listeners.ThirdPartyInstallListener;
import com.mitavio.service.install.win.ZipInstaller;
import com.mitavio.service.network.svn.SVNUpdateCheckoutProgressListener;
import com.mitavio.service.network.svn.SVNUpdater;
import com.mitavio.service.network.svn.exception.SVNCheckoutException;
import com.mitavio.service.network.svn.exception.SVNListException;
import com.mitavio.service.utils.FileAttriUtils;
import com.mitavio.service.utils.FileDownloadHelper;
import com.mitavio.service.utils.FileDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WinInstaller extends AbstractInstaller
{
	//主程序安装信息
	private InstallInfo installInfo = null;
	//线程控制是否挂起
	private volatile boolean isSuspend = false;
	//停止
	private boolean isStop = false;
	//文件是否正在下载
	private boolean isFileDownload = false;
	//注册表工作是否完成
	private boolean isRegistryWorkDone = false;
	//快捷方式是否创建
	private boolean isShortcutCreated = false;
	//第三方软件是否在安装
	private boolean is3rdPartyInstalling = false;
	//线程联合锁,用于线程挂起
	private final Object lock = new Object();
	/**
	 * One SVNUpdater per install URL, built in the constructor and looked up by URL during
	 * download, pause, resume and cancel; parts that share a URL end up sharing the last updater
	 * created for it.
	 */
	private Map<String, SVNUpdater> updaterMap = null;
	
	/**
	 * The third-party temp folder name is a random UUID appended directly to the java.io.tmpdir
	 * value, so each installer instance gets its own folder.
	 */
	public WinInstaller(InstallInfo installInfo)
	{
		this.installInfo = installInfo;
		t3rdRootPath = installInfo.getInstallPath();
		String tmpPathRoot = System.getProperty("java.io.tmpdir");
		t3rdTmpPath = tmpPathRoot + UUID.randomUUID().toString();
		
		this.updaterMap = new HashMap<String, SVNUpdater>();
		for(MainProgramInstallPartDesc desc :installInfo.getDescList()){
			SVNUpdater updater = new SVNUpdater(desc.getUsername(), desc.getPassword());
			updaterMap.put(desc.getInstallUrl(), updater);
		}
	}
	/**
	 * 开始主客户端
	 */
	@Override
	public void startMainClientInstall()
	{
		// Returns at once; all stages run on the thread created by installFlow.
		installFlow();
	}
	/**
	 * 跳过第三方软件的安装
	 */
	@Override
	public void skip3rdPartyInstalling(ThirdPartyInstallInfo info)
	{
		// Acts only while the uid's state is downloading; in any other state the call does
		// nothing. Removing the listener keeps a late finish or failure callback from overwriting
		// the cancel state set below.
		if(this.t3rdPartyStateMap.get(info.getUid()) ==
				ThirdPartyInstallStateType.downloading)
		{
			FileDownloadHelper downloadHelper = this.t3rdPartyDownloadHelperMap.get(info.getUid());
			if(downloadHelper != null)
			{
				downloadHelper.stop();
				downloadHelper.removeListener();
			}
			t3rdPartyStateMap.put(info.getUid(), ThirdPartyInstallStateType.cancel);
		}
		
	}
	/**
	 * 进行线程挂起或恢复
	 */
	private void checkPoint()
	{
		// The volatile flag is read without the lock so that the normal unpaused path costs
		// nothing. Inside the lock the while loop re-checks the flag, so a wake-up before resume
		// keeps the thread waiting. If the wait is interrupted, pause-failed is reported and the
		// install simply continues.
		if (isSuspend)
		{
			synchronized (lock)
			{
				try
				{
					tPauseSuccessed();
					while (isSuspend)
						lock.wait();
				} catch (InterruptedException e)
				{
					e.printStackTrace();
					tPauseFailed(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 安装流程
	 */
	private void installFlow()
	{
		 // Kept in installThread so that startCancelMainClientInstall can stop it.
		 installThread = new Thread("MainClientInstall-Thread")
		{
			@Override
			public void run()
			{
				installStart();
				mainClientInstall();
			}
		};
		installThread.start();

	}
	
	private static ThirdPartyInstallInfo currentInstall = null;
	private static ThirdPartyInstallInfo currentDownload = null;
	private static int alreadyDownload = 0;
	/**
	 * These explicit null initializers run before the constructor body, so the paths the
	 * constructor assigns are kept.
	 */
	private String t3rdRootPath = null;
	private String t3rdTmpPath = null;
	/**
	 * The three maps below are all keyed by ThirdPartyInstallInfo uid; helpers and installers are
	 * cached so later pause, resume or install calls reuse them.
	 */
	private Map<String, FileDownloadHelper> t3rdPartyDownloadHelperMap = new HashMap<String, FileDownloadHelper>();
	private Map<String, ThirdPartyInstaller> t3rdInstallerMap = new HashMap<String, ThirdPartyInstaller>();
	private Map<String, ThirdPartyInstallStateType> t3rdPartyStateMap = new HashMap<String, ThirdPartyInstallStateType>();
	
	
	/**
	 * 主客户端安装
	 */
	private void mainClientInstall()
	{
		// Stages must run in this order: shortcutStage needs the files from downloadStage, and
		// each stage assumes the previous one succeeded.
		mainClientInstallStart();
		try
		{
			//准备工作
			checkPoint();
			prepareStage();
			checkPoint();
			//文件下载
            downloadStage();
            checkPoint();
            //快捷方式创建阶段
            shortcutStage();
            checkPoint();
            //注册表工作阶段
            registryWork();
            checkPoint();
            //安装工作完成
            mainClientProgressChanged(100);
            // Reached only when no stage threw.
            mainClientInstallFinished();
		} catch (InstallFailedException e)
		{
			e.printStackTrace();
			// The first failing stage ends the flow, so later stages never run, and its message
			// and error code are passed to the listener.
			mainClientInstallFailed(e.getMessage(), e.getErrCode());
		}
	}
	
	/**
	 * 准备工作阶段
	 * @throws InstallFailedException 
	 */
	@SuppressWarnings("deprecation")
	private void prepareStage() throws InstallFailedException
	{
		// Reports progress 2 and then 3 on top of progressPrefix, which starts at 0.
		String stageMessage = "正在初始化安装程序";
		mainClientInstallMsg(stageMessage);
		mainClientProgressChanged(progressPrefix + 2);
		String installPathS = installInfo.getInstallPath();
		File installPath = new File(installPathS);
		// Any existing file or folder at the install path is removed so that the install starts
		// empty.
		if(installPath.exists())
		{
			try
			{
				if(installPath.isDirectory())
				{
					FileAttriUtils attriUtils = new FileAttriUtils();
					attriUtils.setWriteAttri(installPath);
					FileUtils.deleteDirectory(installPath);
				}else
				{
					installPath.delete();
				}
				
			} catch (IOException e1)
			{
				// Reached only if the normal delete threw. It force-ends explorer.exe and
				// TSVNCache.exe, which may hold handles on the folder, waits 1 s, then tries the
				// delete up to 10 times, 300 ms apart.
				if(installPath.exists())
				{
					//文件可能被占用了
					Process process = null;
					try
					{
						process = Runtime.getRuntime().exec("taskkill /f /im explorer.exe");
						process.waitFor();
						process = Runtime.getRuntime().exec("taskkill /f /im TSVNCache.exe");
						process.waitFor();
						//给系统一点时间去完成
						Thread.sleep(1000);
						
						for(int i = 0; i < 10; i ++)//最多试10次
						{
							if(installPath.exists() == false)
								break;//文件夹已经删除
							
							try
							{
								System.gc();
								FileUtils.deleteDirectory(installPath);
							} catch (IOException e)
							{
								e.printStackTrace();
							}
							
							try
							{
								Thread.sleep(300);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					} catch (IOException e)
					{
						e.printStackTrace();
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					} finally{
						try
						{
							Runtime.getRuntime().exec(System.getenv("windir") + File.separator+ "explorer");
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				
				// Throws only if the path still exists, and carries the first IOException as the
				// cause.
				if(installPath.exists())
				{
					//实在删除不了,报错
					throw new InstallFailedException("删除文件失败: " + installPath.getAbsolutePath(), InstallServiceErrCode.FILE_OP_ERROR, e1);
				}
			}
		}
		
		mainClientProgressChanged(progressPrefix + 3);
	}
	
	//进度前缀，用于平稳累计更新安装进度。
	private static int progressPrefix = 0;
	

	/**
	 * isFileDownload is set before anything is written, so a cancel during this stage makes
	 * clean() delete the whole install folder.
	 */
	public void downloadStage() throws InstallFailedException
	{
		String stageMessage = "正在下载软件";
		progressPrefix = 5;
		isFileDownload = true;
		
		File installFolder = new File(installInfo.getInstallPath());
		mainClientInstallMsg(stageMessage);
		if(!installFolder.exists())
		{
			installFolder.mkdirs();
		}
		
		String tempPath = installFolder.getAbsolutePath() + File.separator + "temp";
		File tempFolder = new File(tempPath);
		if(!tempFolder.exists())
		{
			tempFolder.mkdirs();
		}
		
		// The zip is unpacked into install/temp first, and that tree is then copied once into the
		// install folder before temp is deleted.
		ZipInstaller zipInstaller = new ZipInstaller();
		zipInstaller.installZipFile(tempFolder);
		try
		{
			FileUtils.copyDirectory(tempFolder, installFolder);//拷贝到正确的位置,复制文件只复制一次
			FileUtils.deleteDirectory(tempFolder);//删掉temp文件
		} catch (IOException e1)
		{
			throw new InstallFailedException("文件拷贝失败", InstallServiceErrCode.FILE_OP_ERROR, e1);
		}
		
		/*---------------------主程序下载工作------------------*/
		//svn checkout
		for(MainProgramInstallPartDesc desc : installInfo.getDescList())
		{
			File partFolder = new File(installFolder.getAbsolutePath() + File.separator + desc.getFoldername());
			partFolder.mkdir();
			
			SVNUpdater updater = updaterMap.get(desc.getInstallUrl());
			// Each part's checkout fills 0.8 divided by the part count of its progress value. With
			// 2 parts, a progress of 100 gives a delta of 40, shown as 5 + 40 = 45.
			updater.addCheckoutProgressListener(new SVNUpdateCheckoutProgressListener()
			{

				@Override
				public void onCheckoutProgressChanged(int progress)
				{
					int progressDelta = (int)(progress * (0.8 / installInfo.getDescList().size()));
					System.out.println(progressPrefix + progressDelta);
					mainClientProgressChanged(progressPrefix + progressDelta);
					
				}
				
			});
			try
			{
				updater.checkout(desc.getInstallUrl(), partFolder);
			} catch (SVNCheckoutException e)
			{
				throw new InstallFailedException("下载软件失败", InstallServiceErrCode.DOWNLOAD_ERROR, e);
			}catch(SVNListException e)
			{
				throw new InstallFailedException("获取软件信息失败", InstallServiceErrCode.DOWNLOAD_ERROR, e);
			}
			
			// The compound assignment truncates the double to int. With 3 parts the prefix goes 5
			// → 31 → 57 → 83, and shortcutStage then resets it to 85.
			progressPrefix += 0.8 / installInfo.getDescList().size() * 100;
		}
	}

	/**
	 * Set by shortcutStage from the registry and read by clean() to find the copied shortcuts;
	 * both stay null if no shortcut was requested.
	 */
	private String windowsStartProgramFolderPath = null;
	private String windowsUserDesktopFolderPath = null;
	//创建快捷方式阶段
	@SuppressWarnings({ "rawtypes", "deprecation" })
	public void shortcutStage() throws InstallFailedException
	{
		String stageMessage = "正在创建快捷方式";
		progressPrefix = 85;
		isShortcutCreated = true;
		
		final String REG_SHELL_FOLDER_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
		final String REG_VALUE_NAME_DESKTOP = "Desktop";
		final String REG_VALUE_NAME_PROGRAMES = "Programs";
		
		mainClientInstallMsg(stageMessage);
		if(!installInfo.isDesktopShortcut() && 
				!installInfo.isStartmenuShortcut())
			return;
		try
		{
			// The Shell Folders key supplies the current Programs and Desktop folder paths.
			RegUtils reg = new RegUtils(1);
			windowsStartProgramFolderPath = reg.queryValue(REG_SHELL_FOLDER_KEY, REG_VALUE_NAME_PROGRAMES);
			windowsUserDesktopFolderPath = reg.queryValue(REG_SHELL_FOLDER_KEY, REG_VALUE_NAME_DESKTOP);
		} catch (RegOPException e1)
		{
			throw new InstallFailedException("创建快捷方式失败", InstallServiceErrCode.SHORTCUT_OP_ERROR, e1);
		}
		//建一个临时文件夹用于获取快捷方式.
		File tmpFolder = new File(installInfo.getInstallPath() + File.separator + "installtmp");
		if(tmpFolder.exists())
		{
			try
			{
				FileUtils.deleteDirectory(tmpFolder);
			} catch (IOException e)
			{
				throw new InstallFailedException("文件操作失败", InstallServiceErrCode.SHORTCUT_OP_ERROR, e);
			}
		}
		tmpFolder.mkdirs();
		
		// Named after the project, so copying it into Programs creates the Programs/<project>
		// folder that clean() removes.
		File shortcutFolder = new File(tmpFolder.getAbsolutePath() + File.separator + installInfo.getProjectName());
		shortcutFolder.mkdirs();
		
		for(MainProgramInstallPartDesc desc : installInfo.getDescList())
		{
			if(!desc.isCreateShotcut())
				continue;
			String exeSrcPath = installInfo.getInstallPath() + File.separator + desc.getExeRelativePath();
			File exeSrcFile = new File(exeSrcPath);
			if(!exeSrcFile.exists())
			{
				throw new InstallFailedException("安装失败", InstallServiceErrCode.MISSING_FILE_ERROR);
			}
			String exeName = exeSrcFile.getName();
			
			//获取快捷方式的名字
			String lnkName = desc.getLinkName();
			
			// With no link name, one is taken from the exe name: everything from the first ".exe"
			// on is cut off, so "app.exe" becomes "app.lnk".
			if(lnkName == null || lnkName.length() == 0)
			{
				lnkName = exeName;
				int index = -1;
				if((index = lnkName.indexOf(".exe")) != -1)
				{
					lnkName = lnkName.substring(0, index);
				}
				lnkName = lnkName + ".lnk";
			}
			
			//如果没有带.lnk的后缀名,自己加上
			if(lnkName.contains(".lnk") == false)
			{
				lnkName += ".lnk";
			}
			
			// The final name is stored back on the part so that conf.xml, the desktop copy and
			// clean() all use the same file name.
			desc.setLinkName(lnkName);
			
			String exeLnkPath = shortcutFolder.getAbsolutePath() + File.separator +  lnkName;
			
			try
			{
				ShortcutTool.createShortcut(exeSrcPath, exeLnkPath);
			} catch (ShortcutException e)
			{
				throw new InstallFailedException("创建快捷方式失败", InstallServiceErrCode.SHORTCUT_OP_ERROR, e);
			}
			
		}
		
 	    // Writes install/conf.xml as config/unist: regFolderName and scFolderName both hold the
 	    // project name, and scDesktopName holds the comma-joined link names of the parts that have
 	    // shortcuts, such as "a.lnk,b.lnk". The file is GBK-encoded.
 	    FileOutputStream fos = null;
 	    try 
 	    {
		      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		      DocumentBuilder db = dbf.newDocumentBuilder();
		      Document doc = db.newDocument();

		      Element config = doc.createElement("config");
		      doc.appendChild(config);
		      
		      Element unist = doc.createElement("unist");
		      config.appendChild(unist);
		      
		      Element regFolderName = doc.createElement("regFolderName");
		      String text = installInfo.getProjectName();
		      regFolderName.appendChild(doc.createTextNode(text));
		      unist.appendChild(regFolderName);
		      
		      Element scFolderName = doc.createElement("scFolderName");
		      scFolderName.appendChild(doc.createTextNode(text));
			  unist.appendChild(scFolderName);
			  
			  Element scDesktopName = doc.createElement("scDesktopName");
			  text = "";
			  int i = 0;
			  for(MainProgramInstallPartDesc desc :installInfo.getDescList()){
				  if(!desc.isCreateShotcut())
					  continue;
				  if(i > 0){
					  text += ",";
				  }
				  text += desc.getLinkName();
				  i++;
			  }
			  scDesktopName.appendChild(doc.createTextNode(text));
			  unist.appendChild(scDesktopName);
			  
		      TransformerFactory tf = TransformerFactory.newInstance();
		      Transformer transformer = tf.newTransformer();
		      transformer.setOutputProperty(OutputKeys.ENCODING, "GBK");

		      fos = new FileOutputStream(installInfo.getInstallPath() + File.separator + "conf.xml");
		      StreamResult result = new StreamResult(fos);
		      transformer.transform(new DOMSource(doc), result);
	    } catch(Exception ex){
	    	throw new InstallFailedException("文件操作失败", InstallServiceErrCode.CONF_GEN_ERROR, ex);
	    }finally{
	    	if(fos != null){
	    		try
				{
					fos.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
	    	}
	    }
		try
		{
			// The Start menu gets the whole project folder, while the desktop gets only the
			// individual .lnk files.
			File startProgramFolderFile = new File(windowsStartProgramFolderPath);
			if(installInfo.isStartmenuShortcut())
			{
				FileUtils.copyDirectoryToDirectory(shortcutFolder, startProgramFolderFile);
			}
			if(installInfo.isDesktopShortcut())
			{
				for(MainProgramInstallPartDesc desc : installInfo.getDescList())
				{
					if(desc.isCreateShotcut()){
						String exeLnkPath = shortcutFolder.getAbsolutePath() + File.separator + desc.getLinkName();
						FileUtils.copyFileToDirectory(new File(exeLnkPath), new File(windowsUserDesktopFolderPath));
					}
				}
			}
			FileUtils.deleteDirectory(tmpFolder);
			
			checkPoint();
			// Progress 85 + 5 = 90.
			mainClientProgressChanged(progressPrefix + 5);
		} catch (IOException e)
		{
			throw new InstallFailedException("文件操作失败", InstallServiceErrCode.SHORTCUT_OP_ERROR, e);
		}
	}
	
	//注册软件信息到注册表
	public void registryWork() throws InstallFailedException
	{
		final String REG_UNINSTALL_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
		String stageMessage = "正在注册软件";
		progressPrefix = 90;
		isRegistryWorkDone = true;
		mainClientInstallMsg(stageMessage);
		try
		{
			RegUtils regLocalMachine = new RegUtils(2);
			
			// The uninstall exe path is used for both UninstallString and DisplayIcon.
			String uninstallPath = installInfo.getInstallPath() + File.separator + installInfo.getWinUninstallExeRelativePath();
			
			//创建卸载程序注册项
			String uninstallKey = REG_UNINSTALL_KEY + "\\" + installInfo.getProjectName();
			String displayName = installInfo.getProjectName(); 
			String displayIcon = uninstallPath;
			String publisher = installInfo.getPublisher();
			
			regLocalMachine.setValue(uninstallKey, "DisplayName", displayName);
			
			regLocalMachine.setValue(uninstallKey, "UninstallString", uninstallPath);
			
			regLocalMachine.setValue(uninstallKey, "DisplayIcon", displayIcon);
			
			// Publisher is written only when it is non-null and non-empty.
			if(publisher != null && publisher.length() > 0)
			{
				regLocalMachine.setValue(uninstallKey, "Publisher", publisher);
			}
			
			checkPoint();
			// Progress 90 + 10 = 100.
			mainClientProgressChanged(progressPrefix + 10);
		} catch (RegOPException e1)
		{
			throw new InstallFailedException("注册软件失败", InstallServiceErrCode.REG_WORK_ERROR, e1);
		}
		
		//删除jnlp卸载项
		try
		{
			// Removes the uninstall entry named by getWinToRemoveJNLPTitle. Failure here is only
			// logged, because that entry may not exist, and it does not fail the install.
			String jnlpUninstallKey = REG_UNINSTALL_KEY + "\\" + installInfo.getWinToRemoveJNLPTitle();
			RegUtils regUser = new RegUtils(1);
			regUser.delAllSubKeyRecursively(jnlpUninstallKey);
		} catch (RegOPException e)
		{
			e.printStackTrace();
			System.out.println("didn't found jnlpUinstallKey");
		}
		
		
	}
	
	/**
	 * Undoes only the stages whose flags are set. Each failure is reported through tCancelFailed,
	 * and the remaining cleanup still runs.
	 */
	private void clean()
	{
		final String REG_UNINSTALL_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
		final String REG_UNINSTALL_KEY_64 = "SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
		//删除下载的文件
		if(isFileDownload)
		{
			String installPath = installInfo.getInstallPath();
			try
			{
				System.gc();
				FileUtils.deleteDirectory(new File(installPath));
			} catch (IOException e1)
			{
				e1.printStackTrace();
				tCancelFailed(e1.getMessage());
			}
		}
		//删除注册表
		if(isRegistryWorkDone)
		{
			try
			{
				RegUtils reg = new RegUtils(2);
				String uninstallKey =  REG_UNINSTALL_KEY + "\\" + installInfo.getProjectName();
				// The key is deleted only if it exists, so cancelling before any value was written
				// does not report a failure.
				if(reg.isSubKeyExist(uninstallKey))
				{
					reg.delAllSubKeyRecursively(uninstallKey);
				}
			} catch (RegOPException e1)
			{
				e1.printStackTrace();
				tCancelFailed(e1.getMessage());
			}
		}
		//删除创建的快捷方式
		if(isShortcutCreated && windowsStartProgramFolderPath != null && 
				windowsUserDesktopFolderPath != null)
		{
			
			String programSCPath = windowsStartProgramFolderPath + File.separator + installInfo.getProjectName();
			File programSCFile = new File(programSCPath);
			if(programSCFile.exists() && programSCFile.isDirectory())
			{
				try
				{
					FileUtils.deleteDirectory(programSCFile);
				} catch (IOException e1)
				{
					e1.printStackTrace();
					tCancelFailed(e1.getMessage());
				}
			}
			
			for(MainProgramInstallPartDesc desc : installInfo.getDescList())
			{
				// A desktop link is deleted only if desktop shortcuts were requested, the part had
				// a shortcut and the file exists as a regular file.
				String desktopSCPath = windowsUserDesktopFolderPath + File.separator + desc.getLinkName();
				File desktopSCFile = new File(desktopSCPath);
				if(installInfo.isDesktopShortcut() && desc.isCreateShotcut() && desktopSCFile.isFile())
				{
					try
					{
						FileUtils.forceDelete(desktopSCFile);
					} catch (IOException e1)
					{
						e1.printStackTrace();
						tCancelFailed(e1.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * 取消主客户端的安装
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void startCancelMainClientInstall()
	{
		// Thread.stop is called repeatedly, every 100 ms, until the install thread is no longer
		// alive. Only then are the SVN checkouts stopped and the files and registry entries
		// cleaned.
		while(this.installThread != null && installThread.isAlive())
		{
			installThread.stop();
			
			try
			{
				Thread.sleep(100);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		for(SVNUpdater updater :updaterMap.values()){
			updater.stopCheckoutProgress();
		}
		clean();
		// Reported once clean() returns, whether or not some cleanup step reported a failure.
		tCancelSuccessed();
	}
	@Override
	@SuppressWarnings("deprecation")
	public void startPauseMainClientInstall()
	{
		// The install thread stops only at its next checkPoint, so any running SVN checkout is
		// also suspended directly.
		isSuspend = true;
		for(SVNUpdater updater :updaterMap.values()){
			updater.suspendCheckoutProgress();
		}
	}
	@Override
	@SuppressWarnings("deprecation")
	public void startResumeMainClientInstall()
	{
		// The flag must be cleared before notify, or the woken thread would see it still set and
		// wait again. notify wakes one waiter, and only the install thread waits on lock.
		isSuspend = false;
		synchronized (lock)
		{
			lock.notify();
			tResumeSuccessed();
		}
		for(SVNUpdater updater :updaterMap.values()){
			updater.resumeCheckoutProgress();
		}
	}
	/**
	 * 第三方软件的下载
	 */
	@Override
	public void start3rdPartyDownload(ThirdPartyInstallInfo info)
	{
		// The file is saved as <uid>.<suffix> in the temp folder; start3rdPartyInstall looks for
		// it at the same path.
		final String uid = info.getUid();
		//创建临时文件夹
		if(!new File(this.t3rdTmpPath).exists())
		{
			new File(this.t3rdTmpPath).mkdirs();
		}
		String path = t3rdTmpPath + File.separator + uid + "." + info.getSuffix();
		
		// The helper is reused per uid, so a repeated call continues with the same helper. A new
		// listener is still added on every call.
		FileDownloadHelper downloadHelper = t3rdPartyDownloadHelperMap.get(info.getUid());
		if(downloadHelper == null)
		{
			downloadHelper = new FileDownloadHelper(info.getUrl(),
					path, true);
			//cache the helper here
			t3rdPartyDownloadHelperMap.put(info.getUid(), downloadHelper);
		}
		downloadHelper.addListener(new FileDownloadListener()
		{
			@Override
			public void onProgressChanged(int progress)
			{
				t3rdPartyDownloadProgressChanged(uid, progress);
			}
			@Override
			public void onDownloadFinish()
			{
				t3rdPartyStateMap.put(uid, 
						ThirdPartyInstallStateType.downloadFinished);
				t3rdPartyDownloadFinished(uid);
			}
			
			@Override
			public void onDownloadFailed(String msg, int errCode)
			{
				t3rdPartyStateMap.put(uid, 
						ThirdPartyInstallStateType.downloadFailed);
				t3rdPartyDownloadFailed(uid, msg, errCode);
				
			}
		});
		
		// Set before doDownload so that skip3rdPartyInstalling can cancel it during the download.
		t3rdPartyStateMap.put(uid,
				ThirdPartyInstallStateType.downloading);
		downloadHelper.doDownload();
	}
	/**
	 * 第三方软件的安装
	 */
	@Override
	public void start3rdPartyInstall(final ThirdPartyInstallInfo info)
	{
		// A cached installer is reused. Otherwise the downloaded <uid>.<suffix> file must exist;
		// if it is missing, failure is reported and the state is left unchanged.
		ThirdPartyInstaller t3rdInstaller = t3rdInstallerMap.get(info.getUid());
		if(t3rdInstaller == null)
		{
			if(!new File(this.t3rdTmpPath + File.separator + info.getUid() + "." + info.getSuffix()).exists())
			{
				t3rdPartyInstallFailed(info.getUid(), "can't found install file", InstallServiceErrCode.T3RD_PARTY_INSTALL_FILE_CANT_FOUND);
				return;
			}
			info.setLocalTmpPath(
					this.t3rdTmpPath + File.separator + info.getUid() + "." + info.getSuffix());
			t3rdInstaller = new ThirdPartyInstaller(info);
			t3rdInstallerMap.put(info.getUid(), t3rdInstaller);
		}
		t3rdInstaller.addThirdPartyInstallListener(new ThirdPartyInstallListener()
		{
			@Override
			public void onInstallProgressChanged(int progress)
			{
			}
			
			@Override
			public void onInstallFinished()
			{
				t3rdPartyStateMap.put(info.getUid(), 
						ThirdPartyInstallStateType.installFinished);
				t3rdPartyInstallFinished(info.getUid());
				
			}
			
			@Override
			public void onInstallFailed(String msg, int errCode)
			{
				t3rdPartyStateMap.put(info.getUid(),
						ThirdPartyInstallStateType.installFailed);
				t3rdPartyInstallFailed(info.getUid(), msg, errCode);
			}
		});
		t3rdPartyStateMap.put(info.getUid(),
				ThirdPartyInstallStateType.installing);
		t3rdInstaller.startInstall();
	}
	
	/**
	 * 第三方软件的暂停
	 * @param info
	 */
	@Override
	public void pause3rdPartyInstall(ThirdPartyInstallInfo info)
	{
		// Only a download can be paused; when no helper exists for the uid, nothing happens.
		FileDownloadHelper helper = this.t3rdPartyDownloadHelperMap.get(info.getUid());
		if(helper != null)
			helper.pause();
	}
	
	/**
	 * 第三方软件的恢复
	 */
	@Override
	public void resume3rdPartyInstall(ThirdPartyInstallInfo info)
	{
		// Resumes the download helper for the uid if one exists; otherwise nothing happens.
		FileDownloadHelper helper = this.t3rdPartyDownloadHelperMap.get(info.getUid());
		if(helper != null)
			helper.resume();
	}
	
}
