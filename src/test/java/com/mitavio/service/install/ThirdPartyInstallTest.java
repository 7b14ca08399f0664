/*
 * Tests the installer's third-party download and install path against a local HTTP server. The
 * server sends a 2,621,440-byte body in 64 KiB blocks with 25 ms after each, so a download lasts
 * long enough to be paused or skipped midway. Each test builds a fresh installer with no
 * main-program parts, attaches its own Events recorder, drives it, then checks events and file
 * sizes. Downloaded files are found by name anywhere under the shared temp folder, so each test
 * uses a distinct download name.
 */
package com.mitavio.service.install;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitavio.TestServers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThirdPartyInstallTest {
    /** 40 blocks of 64 KiB, served in about a second. */
    static final byte[] BODY = new byte[40 * 65536];
    /**
     * Static, so one folder is shared by every test and lives from BeforeAll through AfterAll.
     */
    @TempDir
    static Path dir;
    static String tmpdir;
    static HttpServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // The installer keeps its downloads in a new folder named java.io.tmpdir + a UUID;
        // a space in it, as in a Windows user's temp folder, must reach the installer as one path.
        tmpdir = System.getProperty("java.io.tmpdir");
        // The trailing separator puts each tmpdir + UUID folder inside "temp dir" instead of
        // beside it.
        System.setProperty("java.io.tmpdir", dir.resolve("temp dir") + File.separator);
        // 40 blocks with 25 ms after each give the roughly one-second transfer the pause and skip
        // tests rely on.
        server = TestServers.http(BODY, 25);
    }

    @AfterAll
    static void stopServer() {
        // Restored so later test classes see the original temp folder.
        System.setProperty("java.io.tmpdir", tmpdir);
        server.stop(0);
    }

    static AbstractInstaller installer(Events events) throws Exception {
        InstallInfo info = new InstallInfo();
        info.setInstallPath(dir.resolve("client").toString());
        // An empty part list, since only the third-party methods are exercised.
        info.setDescList(new ArrayList<MainProgramInstallPartDesc>());
        AbstractInstaller installer = InstallerFactory.getInstaller(info);
        installer.addInstallListener(events);
        return installer;
    }

    static long downloadedSize(String name) throws Exception {
        try (Stream<Path> files = Files.walk(dir)) {
            // The download folder's UUID name isn't known, so the whole tree is searched; get
            // fails the test if no file has that name.
            Path file = files.filter(p -> p.getFileName().toString().equals(name)).findFirst().get();
            return Files.size(file);
        }
    }

    @Test
    void downloadReportsProgressThenFinishes() throws Exception {
        Events events = new Events();
        AbstractInstaller installer = installer(events);
        installer.start3rdPartyDownload(new ThirdPartyInstallInfo(TestServers.url(server) + "/file", "viewer", "msi"));
        events.await("download finished viewer");
        // A midway progress value must appear, not just the final one.
        assertNotNull(events.first("download progress viewer 50"));
        assertEquals(BODY.length, downloadedSize("viewer.msi"));

        // A null extension and a path the test server answers with 404; failure is expected with
        // code 12001.
        installer.start3rdPartyDownload(new ThirdPartyInstallInfo(TestServers.url(server) + "/missing", "missing", null));
        assertTrue(events.await("download failed missing").endsWith(" 12001"));
    }

    @Test
    void pausedDownloadHoldsUntilResumed() throws Exception {
        Events events = new Events();
        AbstractInstaller installer = installer(events);
        ThirdPartyInstallInfo info = new ThirdPartyInstallInfo(TestServers.url(server) + "/file", "paused", "exe");
        installer.start3rdPartyDownload(info);
        // Waiting for a first progress event makes the pause land mid-transfer.
        events.await("download progress paused");
        installer.pause3rdPartyInstall(info);
        // 200 ms lets a block in flight land before sampling. The following 1.5 s exceeds the
        // whole transfer time, so an unchanged size shows the pause held.
        Thread.sleep(200);
        long held = downloadedSize("paused.exe");
        Thread.sleep(1500);
        assertEquals(held, downloadedSize("paused.exe"));
        // The bare prefix matches a finish event of any name in this test's recorder.
        assertNull(events.first("download finished"));
        installer.resume3rdPartyInstall(info);
        events.await("download finished paused");
        // After resuming, the file must reach the full body length.
        assertEquals(BODY.length, downloadedSize("paused.exe"));
    }

    @Test
    void skippedDownloadStopsWithoutFinishing() throws Exception {
        Events events = new Events();
        AbstractInstaller installer = installer(events);
        ThirdPartyInstallInfo info = new ThirdPartyInstallInfo(TestServers.url(server) + "/file", "skipped", "exe");
        installer.start3rdPartyDownload(info);
        events.await("download progress skipped");
        installer.skip3rdPartyInstalling(info);
        Thread.sleep(200);
        long stopped = downloadedSize("skipped.exe");
        Thread.sleep(1500);
        assertEquals(stopped, downloadedSize("skipped.exe"));
        // A size below the full body, with no finish event, shows skipping ended the transfer
        // rather than letting it run out.
        assertTrue(stopped < BODY.length);
        assertNull(events.first("download finished"));
    }

    @Test
    void installRunsTheDownloadedInstallerWithItsParameters() throws Exception {
        // The served script writes "installed" and its second argument to the file named by its
        // first argument.
        HttpServer scripts = TestServers.http("#!/bin/sh\necho installed \"$2\" > \"$1\"\n".getBytes(), 0);
        try {
            Events events = new Events();
            AbstractInstaller installer = installer(events);
            ThirdPartyInstallInfo info = new ThirdPartyInstallInfo(TestServers.url(scripts) + "/file", "setup", "sh");
            Path mark = dir.resolve("mark.txt");
            info.setCmdParams(new String[] {mark.toString(), "/quiet"});
            // This one can't write its mark, so it exits with an error.
            ThirdPartyInstallInfo broken = new ThirdPartyInstallInfo(TestServers.url(scripts) + "/file", "broken", "sh");
            // The folder "absent" is never created, so the shell's redirect fails.
            broken.setCmdParams(new String[] {dir.resolve("absent").resolve("mark.txt").toString(), "/quiet"});
            installer.start3rdPartyDownload(info);
            // Both downloads run at once under different names, so their files don't collide.
            installer.start3rdPartyDownload(broken);
            events.await("download finished setup");
            events.await("download finished broken");
            // On Windows any file runs; on this stand-in the test makes it executable.
            try (Stream<Path> files = Files.walk(dir)) {
                // Marks every .sh file under the test folder, including both downloads.
                files.filter(p -> p.toString().endsWith(".sh")).forEach(p -> p.toFile().setExecutable(true));
            }
            installer.start3rdPartyInstall(info);
            events.await("3rd install finished setup");
            // "$2" is /quiet, so the trimmed mark reads "installed /quiet".
            assertEquals("installed /quiet", TestServers.read(mark));

            installer.start3rdPartyInstall(broken);
            // A nonzero script exit is expected to be reported with code 12007 and no finish
            // event.
            assertTrue(events.await("3rd install failed broken").endsWith(" 12007"));
            assertNull(events.first("3rd install finished broken"));

            // Nothing was downloaded under this name; failure is expected with code 12012.
            installer.start3rdPartyInstall(new ThirdPartyInstallInfo(TestServers.url(scripts) + "/file", "absent", "exe"));
            assertTrue(events.await("3rd install failed absent").endsWith(" 12012"));
            // The 500 ms wait gives a second failure event time to appear, and the count must
            // still be one.
            Thread.sleep(500);
            assertEquals(1, events.all.stream().filter(e -> e.startsWith("3rd install failed absent")).count(), events.all.toString());
        } finally {
            // Stops this server even when an assertion above fails.
            scripts.stop(0);
        }
    }
}
