/*
 * Checked exception RegUtils throws when a reg.exe call fails, optionally with a cause.
 */
package com.mitavio.install.utils;

/**
 * 注册表操作失败.
 */
public class RegOPException extends Exception
{
	private static final long serialVersionUID = 1L;

	public RegOPException(String msg)
	{
		super(msg);
	}

	public RegOPException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
