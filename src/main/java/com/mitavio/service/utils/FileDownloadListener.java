/*
 * Callbacks FileDownloadHelper fires from its worker thread: progress, finish or failure.
 */
package com.mitavio.service.utils;

/**
 * 文件下载监听器.
 */
public interface FileDownloadListener {

    public void onProgressChanged(int progress);

    public void onDownloadFinish();

    public void onDownloadFailed(String msg, int errCode);
}
