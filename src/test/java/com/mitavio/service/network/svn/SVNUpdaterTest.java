/*
 * Tests SVNUpdater against a local Subversion server. One setup fills the server in revision 1
 * with app/big.bin (3,000,000 bytes) and app/docs/readme.txt (100 bytes). The tests cover checkout
 * with progress, anonymous checkout, update, log messages, status and cleanup, and listing. Each
 * test uses its own working-copy folder under the shared temporary dir.
 */
package com.mitavio.service.network.svn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitavio.TestServers;
import com.mitavio.service.network.svn.exception.SVNCleanupException;
import com.mitavio.service.network.svn.exception.SVNListException;
import com.mitavio.service.network.svn.exception.SVNStatusException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tmatesoft.svn.core.wc.SVNRevision;

class SVNUpdaterTest {
    @TempDir
    static Path dir;
    static TestServers.Svn svn;
    /**
     * JUnit creates a fresh instance per test by default, so listeners added in one test do not
     * carry into another.
     */
    final SVNUpdater updater = new SVNUpdater(TestServers.USER, TestServers.PASSWORD);

    @BeforeAll
    static void startServer() throws Exception {
        svn = TestServers.svn(dir.resolve("server"), true);
        TestServers.file(dir.resolve("app/big.bin"), 3000000);
        TestServers.file(dir.resolve("app/docs/readme.txt"), 100);
        svn.commit(dir.resolve("app"), "app", "first version");
    }

    @AfterAll
    static void stopServer() {
        svn.close();
    }

    /**
     * The listener may add values while this thread reads them, hence the copy-on-write list. The
     * final 100 may arrive after checkout returns, so the loop waits up to 200 × 50 ms = 10 s for
     * it. The last value must be 100.
     */
    static List<Integer> checkoutWithProgress(SVNUpdater updater, String path, File wc) throws Exception {
        List<Integer> progress = new CopyOnWriteArrayList<>();
        updater.addCheckoutProgressListener(progress::add);
        updater.checkout(svn.url + "/" + path, wc);
        for (int i = 0; i < 200 && !progress.contains(100); i++) {
            Thread.sleep(50);
        }
        assertEquals(100, progress.get(progress.size() - 1));
        return progress;
    }

    @Test
    void checkoutProgressRisesToHundred() throws Exception {
        Path wc = dir.resolve("wc-progress");
        List<Integer> progress = checkoutWithProgress(updater, "app", wc.toFile());
        assertEquals(3000000, Files.size(wc.resolve("big.bin")));
        // Besides at least one value strictly between 0 and 100, every value must be no smaller
        // than the one before it.
        assertTrue(progress.stream().anyMatch(p -> p > 0 && p < 100), progress.toString());
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1), progress.toString());
        }
    }

    @Test
    void checkoutWorksWithoutCredentials() throws Exception {
        Path wc = dir.resolve("wc-anonymous");
        checkoutWithProgress(new SVNUpdater(), "app/docs", wc.toFile());
        assertEquals(100, Files.size(wc.resolve("readme.txt")));
    }

    @Test
    void updateBringsInANewCommit() throws Exception {
        Path wc = dir.resolve("wc-update");
        updater.checkout(svn.url + "/app/docs", wc.toFile());
        // Commits a 50-byte file into app/docs after the checkout, so update must fetch it. The
        // setup's commit is revision 1, which makes the result at least 2.
        svn.commit(TestServers.file(dir.resolve("added.txt"), 50), "app/docs/added.txt", "add a file");
        long revision = updater.update(wc.toFile());
        assertTrue(revision >= 2);
        assertEquals(50, Files.size(wc.resolve("added.txt")));
    }

    @Test
    void commentIsTheRevisionsLogMessage() throws Exception {
        // Revision 1 is the setup's commit, whose message is "first version".
        assertEquals("first version", updater.getComment(svn.url, SVNRevision.create(1)));
    }

    @Test
    void statusAndCleanupWorkOnWorkingCopiesOnly() throws Exception {
        Path wc = dir.resolve("wc-status");
        updater.checkout(svn.url + "/app/docs", wc.toFile());
        List<String> names = new CopyOnWriteArrayList<>();
        updater.status(wc.toFile(), status -> names.add(status.getFile().getName()));
        assertTrue(names.contains("readme.txt"), names.toString());
        updater.cleanup(wc.toFile());

        // A folder that is not a working copy makes status and cleanup throw their own exception
        // types.
        File plain = Files.createDirectories(dir.resolve("plain")).toFile();
        assertThrows(SVNStatusException.class, () -> updater.status(plain, status -> { }));
        assertThrows(SVNCleanupException.class, () -> updater.cleanup(plain));
    }

    @Test
    void listGoesThroughAllFolders() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        // Paths are relative to the listed URL and include nested files such as docs/readme.txt. A
        // URL that does not exist throws SVNListException.
        updater.list(svn.url + "/app", entry -> paths.add(entry.getRelativePath()));
        assertTrue(paths.contains("big.bin") && paths.contains("docs/readme.txt"), paths.toString());
        assertThrows(SVNListException.class, () -> updater.list(svn.url + "/missing", entry -> { }));
    }
}
