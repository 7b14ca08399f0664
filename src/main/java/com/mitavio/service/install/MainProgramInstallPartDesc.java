package com.mitavio.service.install;

import com.mitavio.util.SystemInfo;

/**
 * 定义客户端压缩包的属性.
 */
public class MainProgramInstallPartDesc {

	/**
	 * 安装文件夹名称
	 */
	private String foldername;

	/**
	 * 安装文件URL.
	 */
	private String installUrl;

	/**
	 * 访问安装文件需要的用户名.
	 */
	private String username;

	/**
	 * 访问安装文件需要的密码.
	 */
	private String password;

	/**
	 * 可执行文件在安装包中的相对路径.
	 */
	private String exeRelativePath;

	/**
	 * 链接名称.
	 */
	private String linkName;
	
	/**
	 * Mac ICON 图片相对路径.
	 */
	private String macIconRelativePath;

	private boolean createShotcut = true;

	/**
	 * @return the installUrl
	 */
	public String getInstallUrl() {
		return installUrl;
	}

	/**
	 * 设置安装文件URL, 并追加系统类型与架构信息.
	 * @param installUrl the installUrl to set
	 */
	public void setInstallUrl(String installUrl) {
		this.installUrl = installUrl +"/" +SystemInfo.getInstance().getType() + 
				"/" + SystemInfo.getInstance().getArchInfo();
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the foldername
	 */
	public String getFoldername() {
		return foldername;
	}

	/**
	 * @param foldername the foldername to set
	 */
	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}
	
	/**
	 * @return the exeRelativePath
	 */
	public String getExeRelativePath() {
		return exeRelativePath;
	}

	/**
	 * @param exeRelativePath the exeRelativePath to set
	 */
	public void setExeRelativePath(String exeRelativePath) {
		this.exeRelativePath = exeRelativePath;
	}
	
	/**
	 * @return the linkName
	 */
	public String getLinkName() {
		return linkName;
	}

	/**
	 * @param linkName the linkName to set
	 */
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	
	/**
	 * @return the macIconRelativePath
	 */
	public String getMacIconRelativePath() {
		return macIconRelativePath;
	}

	/**
	 * @param macIconRelativePath the macIconRelativePath to set
	 */
	public void setMacIconRelativePath(String macIconRelativePath) {
		this.macIconRelativePath = macIconRelativePath;
	}
	
	/**
	 * @return the createShotcut
	 */
	public boolean isCreateShotcut() {
		return createShotcut;
	}
	/**
	 * @param createShotcut the createShotcut to set
	 */
	public void setCreateShotcut(boolean createShotcut) {
		this.createShotcut = createShotcut;
	}
}
