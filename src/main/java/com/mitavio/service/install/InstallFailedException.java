/*
 * Checked exception that carries an integer error code next to its message; the code is fixed at
 * construction and read back through getErrCode.
 */
package com.mitavio.service.install;

/**
 * 安装失败时抛出该异常, 带有错误代码(见 InstallServiceErrCode).
 */
public class InstallFailedException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int errCode;

	public InstallFailedException(String msg, int errCode, Throwable cause)
	{
		super(msg, cause);
		this.errCode = errCode;
	}

	public InstallFailedException(String msg, int errCode)
	{
		super(msg);
		this.errCode = errCode;
	}

	public int getErrCode()
	{
		return errCode;
	}
}
