/*
 * Runs the Windows installer end to end against a local Subversion server. A shared setup commits
 * two parts, client and tools. Each test builds an InstallInfo with info, starts it through start,
 * and waits on the Events listener for named events. The tests check a finished install's files,
 * shortcuts, conf.xml and registry entries, a failed login, pause and resume, and cancel while
 * running or paused. All tests share one server and one temporary folder, so each install uses its
 * own project name and therefore its own folder.
 */
package com.mitavio.service.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitavio.TestServers;
import com.mitavio.install.utils.RegUtils;
import com.mitavio.util.SystemInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WinInstallerTest {
    /**
     * Relative registry path of the uninstall entries. Tests append the project name, and prefix
     * HKCU\\ when calling reg directly.
     */
    static final String UNINSTALL_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\";
    @TempDir
    static Path dir;
    static TestServers.Svn svn;

    @BeforeAll
    static void startServer() throws Exception {
        // Empties TestServers.WINDOWS, where the shortcut checks read .lnk files, so links left by
        // an earlier run cannot satisfy the assertions.
        FileUtils.deleteDirectory(TestServers.WINDOWS.toFile());
        svn = TestServers.svn(dir.resolve("server"), false);
        // Files go under windows/<arch>/ inside each part folder, yet the installed tree is
        // expected to hold client/data.bin directly, so this subfolder is what the installer
        // fetches for this machine.
        String system = "/windows/" + SystemInfo.getInstance().getArchInfo() + "/";
        TestServers.file(dir.resolve("parts/client" + system + "client.exe"), 1000);
        // At 3,000,000 bytes, the checkout runs long enough to report progress between its start
        // and 100, and to be paused or cancelled partway through.
        TestServers.file(dir.resolve("parts/client" + system + "data.bin"), 3000000);
        TestServers.file(dir.resolve("parts/tools" + system + "tools.exe"), 500);
        svn.commit(dir.resolve("parts"), "", "two parts");
    }

    @AfterAll
    static void stopServer() {
        svn.close();
    }

    /**
     * Installs into dir/<project>, with the parts at svn.url/client and svn.url/tools. Passing a
     * wrong password lets a test provoke a login failure.
     */
    static InstallInfo info(String project, String password) {
        InstallInfo info = new InstallInfo();
        info.setInstallPath(dir.resolve(project).toString());
        info.setProjectName(project);
        info.setPublisher("Mitavio");
        info.setWinUninstallExeRelativePath("uninstall.exe");
        info.setWinToRemoveJNLPTitle(project + " JNLP");
        List<MainProgramInstallPartDesc> parts = new ArrayList<>();
        for (String name : new String[] {"client", "tools"}) {
            MainProgramInstallPartDesc part = new MainProgramInstallPartDesc();
            part.setFoldername(name);
            part.setInstallUrl(svn.url + "/" + name);
            part.setUsername(TestServers.USER);
            part.setPassword(password);
            part.setExeRelativePath(name + File.separator + name + ".exe");
            parts.add(part);
        }
        info.setDescList(parts);
        return info;
    }

    /**
     * The listener is added before starting so no early event is missed. The install carries on
     * after this returns, which is why callers pause, cancel or wait on events.
     */
    static AbstractInstaller start(InstallInfo info, Events events) throws Exception {
        AbstractInstaller installer = InstallerFactory.getInstaller(info);
        installer.addInstallListener(events);
        installer.startMainClientInstall();
        return installer;
    }

    @Test
    void installChecksOutLinksAndRegistersEachPart() throws Exception {
        // Seeds a current-user uninstall entry named by setWinToRemoveJNLPTitle, so the test can
        // check that the install removes it.
        TestServers.run("reg", "add", "HKCU\\" + UNINSTALL_KEY + "Demo JNLP", "/v", "DisplayName", "/d", "old", "/f");
        Events events = new Events();
        start(info("Demo", TestServers.PASSWORD), events);
        events.await("finished");

        Path installed = dir.resolve("Demo");
        assertEquals(3000000, Files.size(installed.resolve("client/data.bin")));
        assertTrue(Files.exists(installed.resolve("tools/tools.exe")));
        assertTrue(Files.exists(installed.resolve("uninstall.exe")));
        // The asserted fragment lists the shortcut names in part order, client then tools.
        String conf = new String(Files.readAllBytes(installed.resolve("conf.xml")), "GBK");
        assertTrue(conf.contains("<regFolderName>Demo</regFolderName><scFolderName>Demo</scFolderName>"
                + "<scDesktopName>client.lnk,tools.lnk</scDesktopName>"), conf);
        for (String name : new String[] {"client", "tools"}) {
            String target = installed.resolve(name + "/" + name + ".exe").toString();
            assertEquals(target, TestServers.read(TestServers.WINDOWS.resolve("Programs/Demo/" + name + ".lnk")));
            assertEquals(target, TestServers.read(TestServers.WINDOWS.resolve("Desktop/" + name + ".lnk")));
        }
        RegUtils machine = new RegUtils(2);
        assertEquals("Demo", machine.queryValue(UNINSTALL_KEY + "Demo", "DisplayName"));
        // UninstallString and DisplayIcon both point at the uninstall.exe given by
        // setWinUninstallExeRelativePath.
        assertEquals(installed.resolve("uninstall.exe").toString(), machine.queryValue(UNINSTALL_KEY + "Demo", "UninstallString"));
        assertEquals(installed.resolve("uninstall.exe").toString(), machine.queryValue(UNINSTALL_KEY + "Demo", "DisplayIcon"));
        assertEquals("Mitavio", machine.queryValue(UNINSTALL_KEY + "Demo", "Publisher"));
        assertFalse(new RegUtils(1).isSubKeyExist(UNINSTALL_KEY + "Demo JNLP"));
        // The last value must be 100, and at least one value must fall strictly between 5 and 85,
        // so progress is reported during the checkout and not only at its ends.
        List<Integer> progress = events.checkoutProgress();
        assertEquals(100, progress.get(progress.size() - 1));
        assertTrue(progress.stream().anyMatch(p -> p > 5 && p < 85), progress.toString());
    }

    @Test
    void wrongPasswordFailsTheInstall() throws Exception {
        Events events = new Events();
        start(info("Denied", "wrong"), events);
        assertTrue(events.await("failed").endsWith(" 12001"));
        assertNull(events.first("finished"));
    }

    @Test
    void pausedInstallHoldsUntilResumed() throws Exception {
        Events events = new Events();
        AbstractInstaller installer = start(info("Paused", TestServers.PASSWORD), events);
        events.await("progress");
        installer.startPauseMainClientInstall();
        events.await("paused");
        // Counts the events seen so far. No event may arrive during the 500 ms sleep while the
        // install is paused.
        int held = events.all.size();
        Thread.sleep(500);
        assertEquals(held, events.all.size(), events.all.toString());
        installer.startResumeMainClientInstall();
        events.await("resumed");
        events.await("finished");
        assertTrue(Files.exists(dir.resolve("Paused/tools/tools.exe")));
    }

    @Test
    void cancelStopsARunningOrPausedInstallAndRemovesIt() throws Exception {
        Events running = new Events();
        AbstractInstaller installer = start(info("Running", TestServers.PASSWORD), running);
        // Once data flows: a thread stopped while SVNKit loads a class would break that class.
        running.awaitProgress(6, 84);
        installer.startCancelMainClientInstall();
        running.await("cancelled");
        int after = running.all.size();
        Thread.sleep(300);
        assertEquals(after, running.all.size(), "no event after the cancel");
        // Cancelling removes the whole install folder.
        assertFalse(Files.exists(dir.resolve("Running")));

        // A second install, cancelled while paused, must also remove its folder and never finish.
        Events paused = new Events();
        installer = start(info("PausedThenCancelled", TestServers.PASSWORD), paused);
        paused.await("progress");
        installer.startPauseMainClientInstall();
        paused.await("paused");
        installer.startCancelMainClientInstall();
        paused.await("cancelled");
        assertFalse(Files.exists(dir.resolve("PausedThenCancelled")));
        assertNull(paused.first("finished"));
    }
}
