/*
 * Checked exception; its single constructor requires a message and a cause.
 */
package com.mitavio.service.network.svn.exception;

public class SVNListException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SVNListException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
