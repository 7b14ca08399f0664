package com.mitavio.service.install;

import java.util.List;

/**
 * 安装包信息
 * 
 */
public class InstallInfo {
	
	private List<MainProgramInstallPartDesc>	descList = null;
	
	private String version = null;
	
	private String installPath = null;
	
	private String projectName = null;
	
	private boolean desktopShortcut = true;
	
	private boolean startmenuShortcut = true;
	
	private String publisher = null;
	
	private String winUninstallExeRelativePath = null;

	private String winToRemoveJNLPTitle = null;

	/**
	 * @return the descList
	 */
	public List<MainProgramInstallPartDesc> getDescList() {
		return descList;
	}

	/**
	 * @param descList the descList to set
	 */
	public void setDescList(List<MainProgramInstallPartDesc> descList) {
		this.descList = descList;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * @return the publisher
	 */
	public String getPublisher() {
		return publisher;
	}

	/**
	 * @param publisher the publisher to set
	 */
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	
	/**
	 * @return the installPath
	 */
	public String getInstallPath() {
		return installPath;
	}

	/**
	 * @param installPath the installPath to set
	 */
	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}
	
	/**
	 * @return the projectName
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * @param projectName the projectName to set
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	/**
	 * @return the desktopShortcut
	 */
	public boolean isDesktopShortcut() {
		return desktopShortcut;
	}
	/**
	 * @param desktopShortcut the desktopShortcut to set
	 */
	public void setDesktopShortcut(boolean desktopShortcut) {
		this.desktopShortcut = desktopShortcut;
	}
	
	/**
	 * @return the startmenuShortcut
	 */
	public boolean isStartmenuShortcut() {
		return startmenuShortcut;
	}

	/**
	 * @param startmenuShortcut the startmenuShortcut to set
	 */
	public void setStartmenuShortcut(boolean startmenuShortcut) {
		this.startmenuShortcut = startmenuShortcut;
	}

	/**
	 * @return the winUninstallExeRelativePath
	 */
	public String getWinUninstallExeRelativePath() {
		return winUninstallExeRelativePath;
	}

	/**
	 * @param winUninstallExeRelativePath the winUninstallExeRelativePath to set
	 */
	public void setWinUninstallExeRelativePath(String winUninstallExeRelativePath) {
		this.winUninstallExeRelativePath = winUninstallExeRelativePath;
	}
	
	/**
	 * 获取需要清除的JNLP标题.
	 * @return
	 */
	public String getWinToRemoveJNLPTitle() {
		return winToRemoveJNLPTitle;
	}

	/**
	 * 设置需要清除的JNLP标题.
	 * @param winToRemoveJNLPTitle
	 */
	public void setWinToRemoveJNLPTitle(String winToRemoveJNLPTitle) {
		this.winToRemoveJNLPTitle = winToRemoveJNLPTitle;
	}
}
