/*
 * Picks an installer for the running operating system; only Windows returns one, a WinInstaller
 * built from the given package info.
 */
package com.mitavio.service.install;

import com.mitavio.util.SystemInfo;

/**
 * 安装工厂.
 */
public class InstallerFactory {

	/**
	 * 根据安装包信息实例化相应的安装类.
	 * @param installInfo 安装包信息.
	 * @return 相应类型的安装类.
	 * @throws WrongInstallInfoException 如果安装包信息有误，则抛出此异常.
	 */
	public static AbstractInstaller getInstaller(InstallInfo installInfo) throws WrongInstallInfoException {
		if (SystemInfo.isWindows()){
			return new WinInstaller(installInfo);
		}else if (SystemInfo.isMac()){
			
		}else if(SystemInfo.isLinux()){
			
		}
		// Reached on macOS, Linux or any other system, since those branches return nothing.
		throw new RuntimeException("unsupport os type");	
	}
}
