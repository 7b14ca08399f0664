/*
 * Checked exception that only wraps a cause, so its message is the cause's string form.
 */
package com.mitavio.service.utils;

/**
 * 无法连接安装服务器.
 */
public class InstallServerConnectFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    public InstallServerConnectFailedException(Throwable cause) {
        super(cause);
    }
}
