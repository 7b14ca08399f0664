package com.mitavio.service.install;

/**
 * 第三方软件安装信息
 */
public class ThirdPartyInstallInfo {
	
	public enum ThirdPartyInstallStateType{
		/**
		 * 下载中.
		 */
		downloading,
		
		/**
		 * 下载失败.
		 */
		downloadFailed,
		
		/**
		 * 下载完成.
		 */
		downloadFinished,
		
		/**
		 * 取消
		 */
		cancel,
		
		/**
		 * 安装中.
		 */
		installing,
		
		/**
		 * 安装失败.
		 */
		installFailed,
		
		/**
		 * 安装完成.
		 */
		installFinished
	}
	
	private String uid;
	
	private String url;
	
	private String suffix;
	
	private String cmdLine = "";
	
	private String[] cmdParams = null;
	
	private boolean useCustomCmdLine = false;
	
	private String localTmpPath = "";
	
	private ThirdPartyInstallStateType state;

	/**
	 * @return the cmdLine
	 */
	public String getCmdLine() {
		return cmdLine;
	}

	/**
	 * @param cmdLine the cmdLine to set
	 */
	public void setCmdLine(String cmdLine) {
		this.cmdLine = cmdLine;
	}

	/**
	 * @return the cmdParams
	 */
	public String[] getCmdParams() {
		return cmdParams;
	}

	/**
	 * @param cmdParams the cmdParams to set
	 */
	public void setCmdParams(String[] cmdParams) {
		this.cmdParams = cmdParams;
	}
	
	/**
	 * @return the useCustomCmdLine
	 */
	public boolean isUseCustomCmdLine() {
		return useCustomCmdLine;
	}

	/**
	 * @param useCustomCmdLine the useCustomCmdLine to set
	 */
	public void setUseCustomCmdLine(boolean useCustomCmdLine) {
		this.useCustomCmdLine = useCustomCmdLine;
	}

	/**
	 * @return the localTmpPath
	 */
	public String getLocalTmpPath() {
		return localTmpPath;
	}

	/**
	 * @param localTmpPath the localTmpPath to set
	 */
	public void setLocalTmpPath(String localTmpPath) {
		this.localTmpPath = localTmpPath;
	}

	/**
	 * 构造函数, 后缀为空时默认为exe
	 * @param url
	 * @param uuid
	 * @param suffix
	 */
	public ThirdPartyInstallInfo(String url, String uuid, String suffix){
		this.url	=	url;
		this.uid	=	uuid;
		if(suffix == null){
			this.suffix	=	"exe";
		}else{
			this.suffix	=	suffix;
		}
	}
	
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}
	
	/**
	 * @return the suffix
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(ThirdPartyInstallStateType state) {
		this.state = state;
	}

	/**
	 * @return the state
	 */
	public ThirdPartyInstallStateType getState() {
		return state;
	}
}
