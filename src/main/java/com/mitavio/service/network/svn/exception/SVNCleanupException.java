/*
 * Checked exception built only from a message together with its cause.
 */
package com.mitavio.service.network.svn.exception;

public class SVNCleanupException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SVNCleanupException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
