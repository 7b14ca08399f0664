/*
 * Checked exception built only from a message plus an underlying cause.
 */
package com.mitavio.service.network.svn.exception;

public class SVNStatusException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SVNStatusException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
