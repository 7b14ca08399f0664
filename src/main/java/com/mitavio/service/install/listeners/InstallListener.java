/*
 * Callback contract for reporting an install to its caller. It covers the install start, and the
 * main client's progress, messages, failure and finish. It covers the download and install of each
 * named third-party component, and the outcomes of pause, resume and cancel requests.
 */
package com.mitavio.service.install.listeners;

public interface InstallListener
{
    public void onInstallStart();
    
    //基本
    public void onMainClientInstallStart();
    public void onMainClientInstallProgressChanged(int progress);
    public void onMainClientInstallMsg(String msg);
    /**
     * Failure callbacks carry both a text message and a numeric msgID.
     */
    public void onMainClientInstallFailed(String msg, int msgID);
    public void onMainClientInstallFinished();
    
    //3rd-party
    public void on3rdPartyDownloadProgressChanged(String partyName, int progress);
    
    /**
     * The partyName argument identifies which third-party component the event belongs to.
     */
    public void on3rdPartyDownloadFinished(String partyName);
    public void on3rdPartyDownloadFailed(String partyName, String msg, int msgID);
    public void on3rdPartyInstallProgressChanged(String partyName, int progress);
    public void on3rdPartyInstallFinished(String partyName);
    public void on3rdPartyInstallFailed(String partyName, String msg, int msgID);
    
    //pause/resume
    public void onPauseSuccessed();
    public void onPauseFailed(String msg);
    
    public void onResumeSuccessed();
    public void onResumeFailed(String msg);
    
    //cancel
    public void onCanceling();
    public void onCancelSuccessed();
    public void onCancelFailed(String msg);
}
