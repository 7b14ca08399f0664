package com.mitavio.service.install;

/**
 * 安装服务错误代码.
 *
 */
public interface InstallServiceErrCode {

	/**
	 * 文件操作错误.
	 */
	public static final int FILE_OP_ERROR = 12000;
	
	/**
	 * 下载错误.
	 */
	public static final int DOWNLOAD_ERROR = 12001;
	
	/**
	 * 快捷方式操作错误.
	 */
	public static final int SHORTCUT_OP_ERROR = 12002;
	
	/**
	 * 文件丢失错误.
	 */
	public static final int MISSING_FILE_ERROR = 12003;
	
	/**
	 * 文件已存在，无法保存.
	 */
	public static final int OUTPUT_FILE_EXIST =	12004;
	
	/**
	 * 压缩包错误.
	 */
	public static final int ZIP_BUNDLE_ERROR = 12005;
	
	/**
	 * 第三方软件下载失败.
	 */
	public static final int T3RD_PARTY_DOWNLOAD_FAILED = 12006;
	
	/**
	 * 第三方软件安装失败.
	 */
	public static final int T3RD_PARTY_INSTALL_FAILED = 12007;


	/**
	 * 第三方软件安装程序文件无法定位.
	 */
	public static final int T3RD_PARTY_INSTALL_FILE_CANT_FOUND = 12012;

	/**
	 * 执行安装程序失败.
	 */
	public static final int T3RD_PARTY_EXECUTE_INSTALLER_FAILED = 12010;
	
	/**
	 * 安装程序进程异常.
	 */
	public static final int T3RD_PARTY_PROCESS_ERROR = 12011;

	/**
	 * 配置生成错误.
	 */
	public static final int	CONF_GEN_ERROR = 12008;
	
	/**
	 * 注册表操作错误.
	 */
	public static final int REG_WORK_ERROR = 12009;
}
