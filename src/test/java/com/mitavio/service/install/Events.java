/*
 * Test listener that turns each InstallListener callback into a string in one synchronized list,
 * which tests poll from their own thread. await and awaitProgress poll with short sleeps. When
 * time runs out, they throw AssertionError with the whole event list. first and checkoutProgress
 * hold the list's lock while iterating, as a synchronized list requires.
 */
package com.mitavio.service.install;

import com.mitavio.service.install.listeners.InstallListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records each InstallListener event as a line, such as "progress 45" or "failed msg 12001". */
class Events implements InstallListener {
    /**
     * Callbacks may arrive on installer threads, so every add goes through the synchronized
     * wrapper.
     */
    final List<String> all = Collections.synchronizedList(new ArrayList<String>());

    /** The first event that starts with prefix, waiting up to a minute for it. */
    String await(String prefix) throws InterruptedException {
        // 1200 tries with 50 ms sleeps make up the minute.
        for (int i = 0; i < 1200; i++) {
            String found = first(prefix);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event " + prefix + " in " + all);
    }

    /** Waits up to a minute for a checkout progress event from min to max. */
    void awaitProgress(int min, int max) throws InterruptedException {
        // 6000 tries with 10 ms sleeps also make up a minute; both ends of the range are
        // inclusive.
        for (int i = 0; i < 6000; i++) {
            if (checkoutProgress().stream().anyMatch(p -> p >= min && p <= max)) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no progress from " + min + " to " + max + " in " + all);
    }

    String first(String prefix) {
        synchronized (all) {
            for (String event : all) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
        }
        return null;
    }

    /** The progress events from the download stage on (the earlier ones count from the last install). */
    List<Integer> checkoutProgress() {
        List<Integer> progress = new ArrayList<>();
        synchronized (all) {
            // Before that message arrives, indexOf returns -1 and nothing is counted; after it,
            // only events from its first occurrence on are read.
            int start = all.indexOf("msg 正在下载软件");
            // subList is a view over the synchronized list, so it is read only while holding its
            // lock.
            for (String event : start < 0 ? new ArrayList<String>() : all.subList(start, all.size())) {
                if (event.startsWith("progress ")) {
                    // The text after the nine-character "progress " prefix is parsed; for example,
                    // "progress 45" gives 45.
                    progress.add(Integer.valueOf(event.substring(9)));
                }
            }
        }
        return progress;
    }

    public void onInstallStart() { all.add("install start"); }
    /**
     * Recorded as "start", so a lookup for "start" does not match "install start".
     */
    public void onMainClientInstallStart() { all.add("start"); }
    public void onMainClientInstallProgressChanged(int progress) { all.add("progress " + progress); }
    public void onMainClientInstallMsg(String msg) { all.add("msg " + msg); }
    public void onMainClientInstallFailed(String msg, int msgID) { all.add("failed " + msg + " " + msgID); }
    public void onMainClientInstallFinished() { all.add("finished"); }
    /**
     * Third-party events use their own prefixes, so the main-client "progress " prefix never
     * matches them.
     */
    public void on3rdPartyDownloadProgressChanged(String name, int progress) { all.add("download progress " + name + " " + progress); }
    public void on3rdPartyDownloadFinished(String name) { all.add("download finished " + name); }
    public void on3rdPartyDownloadFailed(String name, String msg, int msgID) { all.add("download failed " + name + " " + msg + " " + msgID); }
    public void on3rdPartyInstallProgressChanged(String name, int progress) { all.add("3rd install progress " + name + " " + progress); }
    public void on3rdPartyInstallFinished(String name) { all.add("3rd install finished " + name); }
    public void on3rdPartyInstallFailed(String name, String msg, int msgID) { all.add("3rd install failed " + name + " " + msg + " " + msgID); }
    public void onPauseSuccessed() { all.add("paused"); }
    public void onPauseFailed(String msg) { all.add("pause failed " + msg); }
    public void onResumeSuccessed() { all.add("resumed"); }
    public void onResumeFailed(String msg) { all.add("resume failed " + msg); }
    public void onCanceling() { all.add("canceling"); }
    public void onCancelSuccessed() { all.add("cancelled"); }
    public void onCancelFailed(String msg) { all.add("cancel failed " + msg); }
}
