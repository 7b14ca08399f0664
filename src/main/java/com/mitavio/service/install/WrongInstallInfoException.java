/*
 * Checked exception for install information that is wrong, built with or without a message, so
 * callers must catch or declare it.
 */
package com.mitavio.service.install;

/**
 * 安装信息有误时抛出该异常
 */
public class WrongInstallInfoException extends Exception
{

	private static final long	serialVersionUID	= -8155060342943991027L;

	public WrongInstallInfoException()
    {
        super();
    }
    
    public WrongInstallInfoException(String msg)
    {
        super(msg);
    }
}
