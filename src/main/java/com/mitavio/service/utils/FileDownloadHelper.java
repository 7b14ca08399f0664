/*
 * Downloads one HTTP URL to a local file on a new thread and reports percent progress, completion
 * or failure to registered listeners. doDownload starts the worker. pause, resume and stop only
 * set flags, which the worker checks after writing each block; a single lock serves both for
 * waiting and for waking. A stopped download returns with no finish or failure event and leaves
 * the partial file in place. A paused download keeps its connection open while it waits.
 */
package com.mitavio.service.utils;

import com.mitavio.service.install.InstallServiceErrCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP文件下载.<br>
 * 在独立线程中下载, 可暂停, 恢复和停止.
 */
public class FileDownloadHelper {

    private static final int BLOCK_SIZE = 8192;

    private final String url;

    private final String savePath;

    private final boolean overwrite;

    /**
     * Copy-on-write lets listeners be added or cleared from other threads while the worker
     * iterates over them without locking.
     */
    private final List<FileDownloadListener> listeners = new CopyOnWriteArrayList<FileDownloadListener>();

    // 暂停与停止共用的锁
    private final Object lock = new Object();

    private volatile boolean isPaused = false;

    private volatile boolean isStopped = false;

    public FileDownloadHelper(String url, String savePath, boolean overwrite) {
        this.url = url;
        this.savePath = savePath;
        this.overwrite = overwrite;
    }

    public void addListener(FileDownloadListener l) {
        listeners.add(l);
    }

    /**
     * 移除所有监听器.
     */
    public void removeListener() {
        listeners.clear();
    }

    /**
     * 启动下载线程, 立即返回.
     */
    public void doDownload() {
        new Thread("FileDownload-Thread") {
            @Override
            public void run() {
                download();
            }
        }.start();
    }

    /**
     * 当前块写完后暂停.
     */
    public void pause() {
        // Set without the lock; the volatile write is seen at the worker's next check after a
        // block.
        isPaused = true;
    }

    public void resume() {
        synchronized (lock) {
            isPaused = false;
            // Changing the flag and calling notifyAll under the lock wakes the worker from
            // lock.wait so it rechecks isPaused.
            lock.notifyAll();
        }
    }

    /**
     * 停止下载, 不再发出完成事件.
     */
    public void stop() {
        synchronized (lock) {
            // Also wakes a paused worker, whose wait loop exits once isStopped is true.
            isStopped = true;
            lock.notifyAll();
        }
    }

    private void download() {
        File file = new File(savePath);
        // With overwrite false, an existing file fails at once with OUTPUT_FILE_EXIST, before any
        // connection is opened.
        if (file.exists() && !overwrite) {
            failed("文件已存在: " + savePath, InstallServiceErrCode.OUTPUT_FILE_EXIST);
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            // Integer division keeps only the status class; for example, 404 / 100 is 4, so
            // anything outside 200–299 fails.
            if (code / 100 != 2) {
                failed("下载失败: HTTP " + code, InstallServiceErrCode.DOWNLOAD_ERROR);
                return;
            }
            // This is -1 when the server sends no length; the body is still saved, but no progress
            // events are sent.
            long total = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[BLOCK_SIZE];
                long received = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    received += n;
                    // Fires only when the whole percent changes; for example, with a total of
                    // 2,621,440, receiving 1,310,720 gives 50. The long arithmetic keeps received
                    // * 100 from overflowing.
                    if (total > 0 && received * 100 / total != lastProgress) {
                        lastProgress = (int) (received * 100 / total);
                        for (FileDownloadListener l : listeners) {
                            l.onProgressChanged(lastProgress);
                        }
                    }
                    synchronized (lock) {
                        // The loop re-checks after each wakeup, so spurious wakeups don't end a
                        // pause, while stop does.
                        while (isPaused && !isStopped) {
                            lock.wait();
                        }
                    }
                    if (isStopped) {
                        // Returning here skips onDownloadFinish; the finally blocks still close
                        // both streams and disconnect.
                        return;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            for (FileDownloadListener l : listeners) {
                l.onDownloadFinish();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O error, including one partway through the body, is reported with
            // DOWNLOAD_ERROR.
            failed(e.getMessage(), InstallServiceErrCode.DOWNLOAD_ERROR);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void failed(String msg, int errCode) {
        for (FileDownloadListener l : listeners) {
            l.onDownloadFailed(msg, errCode);
        }
    }
}
