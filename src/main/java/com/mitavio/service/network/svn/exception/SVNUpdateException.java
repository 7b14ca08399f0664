/*
 * Checked exception whose only constructor takes a message and a cause.
 */
package com.mitavio.service.network.svn.exception;

public class SVNUpdateException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SVNUpdateException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
