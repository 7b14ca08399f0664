/*
 * Checked exception whose only constructor takes both a message and a cause.
 */
package com.mitavio.service.network.svn.exception;

public class SVNCheckoutException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SVNCheckoutException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
