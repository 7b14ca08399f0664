/*
 * Tests InstallUtil's helpers. A local Subversion server backs the login check and the software
 * size, and a small HTTP server backs the remote file size. The remaining tests cover auto-start
 * entries, desktop and start-menu shortcuts, and Java version comparison. The setup commits 1,234
 * bytes under <type>/<arch> for this system and a 5,000-byte other.bin beside them, so the size
 * test shows that only the system's folder counts.
 */
package com.mitavio.service.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitavio.TestServers;
import com.mitavio.util.SystemInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallUtilTest {
    @TempDir
    static Path dir;
    static TestServers.Svn svn;

    @BeforeAll
    static void startServer() throws Exception {
        svn = TestServers.svn(dir.resolve("server"), false);
        TestServers.file(dir.resolve("software/client.bin"), 1000);
        TestServers.file(dir.resolve("software/lib/core.bin"), 234);
        TestServers.file(dir.resolve("other.bin"), 5000);
        // client.bin (1000 bytes) plus lib/core.bin (234 bytes) give the 1234 expected by the size
        // test.
        svn.commit(dir.resolve("software"),
                SystemInfo.getInstance().getType() + "/" + SystemInfo.getInstance().getArchInfo(), "software");
        svn.commit(dir.resolve("other.bin"), "other.bin", "beside the software");
    }

    @AfterAll
    static void stopServer() {
        svn.close();
    }

    @Test
    void installServerAcceptsOnlyTheRightPassword() throws Exception {
        // Returns normally with the right password, while a wrong one throws
        // InstallServerConnectFailedException.
        InstallUtil.testRemoteInstallServer(svn.url, TestServers.USER, TestServers.PASSWORD);
        assertThrows(InstallServerConnectFailedException.class,
                () -> InstallUtil.testRemoteInstallServer(svn.url, TestServers.USER, "wrong"));
    }

    @Test
    void softwareSizeCountsTheSystemsFolderOnly() throws Exception {
        // Within a byte: the listing gives the listed folder itself a size of -1.
        assertEquals(1234, InstallUtil.getSoftwareSize(svn.url, TestServers.USER, TestServers.PASSWORD), 1);
    }

    @Test
    void remoteFileSizeIsTheContentLength() throws Exception {
        // The served body is 4321 bytes. A string that is not a URL yields 0 instead of an
        // exception.
        HttpServer server = TestServers.http(new byte[4321], 0);
        try {
            assertEquals(4321, InstallUtil.GetRemoteFileSizeHttp(TestServers.url(server) + "/file"));
            assertEquals(0, InstallUtil.GetRemoteFileSizeHttp("no url"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void autoStartItemIsCreatedAndDeleted() throws Exception {
        File app = dir.resolve("app.exe").toFile();
        // The entry name may not contain a space: "Demo App" throws IllegalArgumentException.
        InstallUtil.createAutoStartItem("Demo-App", app);
        assertTrue(InstallUtil.isAutoStartItemSetted("Demo-App"));
        InstallUtil.deleteAutoStartItem("Demo-App");
        assertFalse(InstallUtil.isAutoStartItemSetted("Demo-App"));
        assertThrows(IllegalArgumentException.class, () -> InstallUtil.createAutoStartItem("Demo App", app));
    }

    @Test
    void launchItemsAreCreatedAndDeletedOnTheDesktopAndInTheStartMenu() throws Exception {
        File app = dir.resolve("app.exe").toFile();
        // The shortcut helpers are instance methods. Each .lnk is read back to check its target
        // path, and the delete calls must remove both files.
        InstallUtil util = new InstallUtil();
        util.createDesktopLaunchItem("Demo", app);
        util.createStartMenuLaunchItem("Demo", app);
        Path desktop = TestServers.WINDOWS.resolve("Desktop/Demo.lnk");
        Path programs = TestServers.WINDOWS.resolve("Programs/Demo.lnk");
        assertEquals(app.getPath(), TestServers.read(desktop));
        assertEquals(app.getPath(), TestServers.read(programs));
        util.deleteDesktopLaunchItem("Demo");
        util.deleteStartMenuLaunchItem("Demo");
        assertFalse(Files.exists(desktop) || Files.exists(programs));
    }

    @Test
    void javaVersionsAreComparedNumberByNumber() {
        // java.version is overwritten for the checks and restored in finally, so later code sees
        // the real value.
        String real = System.getProperty("java.version");
        try {
            System.setProperty("java.version", "17.0.15");
            // With 17.0.15, parts compare as numbers, so 17.0.2 counts as lower because 2 < 15,
            // even though "2" sorts after "15" as text. 9 and 1.8.0_191 are also lower, while
            // 17.0.16 and 18 are higher.
            assertTrue(InstallUtil.isCurJavaVersionSatisfied("17.0.2"));
            assertTrue(InstallUtil.isCurJavaVersionSatisfied("9"));
            assertTrue(InstallUtil.isCurJavaVersionSatisfied("17.0.15"));
            assertTrue(InstallUtil.isCurJavaVersionSatisfied("1.8.0_191"));
            assertFalse(InstallUtil.isCurJavaVersionSatisfied("17.0.16"));
            assertFalse(InstallUtil.isCurJavaVersionSatisfied("18"));
            // With 1.8.0_60, the update number after _ counts: 45 < 60 is satisfied but 191 > 60
            // is not. 1.8.0 without an update is satisfied, and 1.10 is higher because 10 > 8.
            System.setProperty("java.version", "1.8.0_60");
            assertTrue(InstallUtil.isCurJavaVersionSatisfied("1.8.0_45"));
            assertTrue(InstallUtil.isCurJavaVersionSatisfied("1.8.0"));
            assertFalse(InstallUtil.isCurJavaVersionSatisfied("1.8.0_191"));
            assertFalse(InstallUtil.isCurJavaVersionSatisfied("1.10"));
        } finally {
            System.setProperty("java.version", real);
        }
    }
}
