/*
 * Runs one downloaded third-party installer as a child process on a background thread and reports
 * the outcome to registered listeners. startInstall builds the command from the stored info,
 * launches it, waits for it to exit, and then calls the failure or finish callbacks on that worker
 * thread.
 */
package com.mitavio.service.install;

import com.mitavio.service.install.listeners.ThirdPartyInstallListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 第三方安装器.
 *
 */
public class ThirdPartyInstaller {
	
	private ThirdPartyInstallInfo	info;

	private Thread installThread;
	
	private List<ThirdPartyInstallListener> list = new ArrayList<ThirdPartyInstallListener>();
	
	/**
	 * 添加监听器.
	 * @param lis
	 */
	public void addThirdPartyInstallListener(ThirdPartyInstallListener lis){
		if(lis != null){
			this.list.add(lis);
		}
	}
	
	/**
	 * 移除所有监听器
	 */
	public void removeThirdPartyInstallListener(){
		this.list.clear();
	}
	
	/**
	 * 构造函数
	 * 以下载的安装包信息进行安装
	 * @param info
	 */
	public ThirdPartyInstaller(ThirdPartyInstallInfo info){
		this.info	=	info;
	}
	
	/**
	 * 安装启动
	 */
	public void startInstall(){
		// Each call creates and starts a new thread and overwrites installThread, so the caller is
		// not blocked.
		installThread = new Thread(){
			@Override
			public void run(){
				List<String> cmd = new ArrayList<String>();
				if(info.isUseCustomCmdLine()){
					// With a custom command line, the command is that line split on whitespace,
					// then the local file path, then any extra parameters; e.g. cmdLine "msiexec
					// /i", path C:\t\a.msi and params {"/qn"} give [msiexec, /i, C:\t\a.msi, /qn].
					StringTokenizer tokens = new StringTokenizer(info.getCmdLine());
					while(tokens.hasMoreTokens()){
						cmd.add(tokens.nextToken());
					}
					cmd.add(info.getLocalTmpPath());
					String[] args = info.getCmdParams();
					if(args != null && args.length > 0){
						for(String arg: args){
							cmd.add(arg);
						}
					}
				}else{
					// Otherwise the downloaded file itself is the program to run, followed by any
					// parameters.
					cmd.add(info.getLocalTmpPath());
					String[] args = info.getCmdParams();
					if(args != null && args.length > 0){
						for(String arg: args){
							cmd.add(arg);
						}
					}
				}
				
				try {
					// inheritIO sends the child's output to this process's console, so its output
					// streams need no draining before waitFor.
					Process p = new ProcessBuilder(cmd).inheritIO().start();
					int ret = p.waitFor();
					System.out.println(ret);
					if(ret != 0){
						installFailed("安装程序返回错误码 " + ret, InstallServiceErrCode.T3RD_PARTY_INSTALL_FAILED);
					}else{
						installFinished();
					}
				} catch (IOException e) {
					installFailed("执行安装程序失败", InstallServiceErrCode.T3RD_PARTY_EXECUTE_INSTALLER_FAILED);
					e.printStackTrace();
				} catch (InterruptedException e) {
					installFailed("安装程序进程异常", InstallServiceErrCode.T3RD_PARTY_PROCESS_ERROR);
					e.printStackTrace();
				}
			}
		};
		installThread.start();
	}
	
	/**
	 * 安装失败
	 * @param msg
	 * @param errCode
	 */
	private void installFailed(String msg, int errCode){
		for(ThirdPartyInstallListener lis : list){
			lis.onInstallFailed(msg, errCode);
		}
	}
	
	/**
	 * 安装完成
	 */
	private void installFinished(){
		for(ThirdPartyInstallListener lis : list){
			lis.onInstallFinished();
		}
	}
	
	/**
	 * 安装进度变化
	 * @param p
	 */
	private void onInstallProgressChanged(int p){
		for(ThirdPartyInstallListener lis: list){
			lis.onInstallProgressChanged(p);
		}
	}
}
