/*
 * Reports the OS family and architecture from the os.name and os.arch properties. Because both are
 * static finals, setting the properties after class initialization changes nothing. Family checks
 * match a lowercase prefix, and getType answers linux for any name that starts with neither
 * windows nor mac.
 */
package com.mitavio.util;

/**
 * 系统信息.<br>
 * 类加载时读取一次 os.name 与 os.arch.
 */
public class SystemInfo
{
	private static final String OS_NAME = System.getProperty("os.name").toLowerCase();

	private static final String OS_ARCH = System.getProperty("os.arch");

	private static final SystemInfo instance = new SystemInfo();

	private SystemInfo()
	{
	}

	public static SystemInfo getInstance()
	{
		return instance;
	}

	public static boolean isWindows()
	{
		return OS_NAME.startsWith("windows");
	}

	public static boolean isMac()
	{
		return OS_NAME.startsWith("mac");
	}

	public static boolean isLinux()
	{
		return OS_NAME.startsWith("linux");
	}

	/**
	 * @return 系统类型: windows, mac 或 linux.
	 */
	public String getType()
	{
		if (isWindows())
			return "windows";
		if (isMac())
			return "mac";
		return "linux";
	}

	/**
	 * @return 系统架构, 即 os.arch.
	 */
	public String getArchInfo()
	{
		return OS_ARCH;
	}
}
