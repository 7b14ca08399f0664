/*
 * Checked exception whose one constructor always takes message and cause.
 */
package com.mitavio.service.network.svn.exception;

public class SVNLogException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SVNLogException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
