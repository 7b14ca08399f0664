/*
 * Builds an install description for one main-program part from seven command-line arguments, hands
 * it to the installer InstallerFactory chooses for that description, and prints every listener
 * event to standard output. After starting the install, the main thread blocks on a latch with a
 * count of one. Only the failed and finished callbacks count it down, so any other event leaves
 * the wait in place. The process exits with status 1 when the failed callback ran and 0 otherwise.
 */
import com.mitavio.service.install.AbstractInstaller;
import com.mitavio.service.install.InstallInfo;
import com.mitavio.service.install.InstallerFactory;
import com.mitavio.service.install.MainProgramInstallPartDesc;
import com.mitavio.service.install.listeners.InstallListener;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

/**
 * Installs one part from an install server and prints each event:
 * InstallExample URL USER PASSWORD INSTALL_PATH PROJECT_NAME PART_FOLDER EXE_PATH
 * (EXE_PATH relative to INSTALL_PATH, such as client\client.exe).
 */
public class InstallExample {
    public static void main(String[] args) throws Exception {
        MainProgramInstallPartDesc part = new MainProgramInstallPartDesc();
        part.setInstallUrl(args[0]);
        part.setUsername(args[1]);
        part.setPassword(args[2]);
        // Arguments are taken out of order: indexes 3 and 4 go to InstallInfo below, while 0 to 2,
        // 5 and 6 go to the part.
        part.setFoldername(args[5]);
        part.setExeRelativePath(args[6]);
        InstallInfo info = new InstallInfo();
        info.setInstallPath(args[3]);
        info.setProjectName(args[4]);
        info.setWinUninstallExeRelativePath("uninstall.exe");
        // Collections.singletonList gives a one-part list that cannot be added to later.
        info.setDescList(Collections.singletonList(part));

        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener, which may only capture effectively
        // final locals, record a failure for the main thread to read.
        final boolean[] failed = {false};
        AbstractInstaller installer = InstallerFactory.getInstaller(info);
        installer.addInstallListener(new InstallListener() {
            public void onInstallStart() { System.out.println("install start"); }
            public void onMainClientInstallStart() { System.out.println("main client install start"); }
            public void onMainClientInstallProgressChanged(int progress) { System.out.println("progress " + progress); }
            public void onMainClientInstallMsg(String msg) { System.out.println("message " + msg); }
            public void onMainClientInstallFailed(String msg, int msgID) {
                System.out.println("failed " + msg + " " + msgID);
                failed[0] = true;
                done.countDown();
            }
            public void onMainClientInstallFinished() {
                System.out.println("finished");
                done.countDown();
            }
            public void on3rdPartyDownloadProgressChanged(String name, int progress) { System.out.println(name + " download " + progress); }
            public void on3rdPartyDownloadFinished(String name) { System.out.println(name + " downloaded"); }
            public void on3rdPartyDownloadFailed(String name, String msg, int msgID) { System.out.println(name + " download failed " + msg + " " + msgID); }
            public void on3rdPartyInstallProgressChanged(String name, int progress) { System.out.println(name + " install " + progress); }
            public void on3rdPartyInstallFinished(String name) { System.out.println(name + " installed"); }
            public void on3rdPartyInstallFailed(String name, String msg, int msgID) { System.out.println(name + " install failed " + msg + " " + msgID); }
            public void onPauseSuccessed() { System.out.println("paused"); }
            public void onPauseFailed(String msg) { System.out.println("pause failed " + msg); }
            public void onResumeSuccessed() { System.out.println("resumed"); }
            public void onResumeFailed(String msg) { System.out.println("resume failed " + msg); }
            public void onCanceling() { System.out.println("canceling"); }
            public void onCancelSuccessed() { System.out.println("cancelled"); }
            public void onCancelFailed(String msg) { System.out.println("cancel failed " + msg); }
        });
        installer.startMainClientInstall();
        // Returns once either terminal callback has counted down; if neither ever fires, this
        // waits forever.
        done.await();
        // countDown happens-before await returns, so the failed[0] written on the callback's
        // thread is visible here.
        System.exit(failed[0] ? 1 : 0);
    }
}
