/*
 * Checked exception ShortcutTool throws when a shortcut isn't created or the wait is interrupted.
 */
package com.mitavio.install.utils;

/**
 * 快捷方式操作失败.
 */
public class ShortcutException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ShortcutException(String msg)
	{
		super(msg);
	}

	public ShortcutException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
