package com.mitavio;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Test helper: svnserve on 127.0.0.1 serving a new repository with a user and password, the
 * JDK's HttpServer on 127.0.0.1, and files of random content.
 */
public final class TestServers {
    public static final String USER = "installer";
    public static final String PASSWORD = "secret";
    /** The Windows stand-in's folder: its registry, and the Desktop and Programs folders. */
    public static final Path WINDOWS = Paths.get(System.getenv("WINDOWS_REGISTRY")).getParent();

    private TestServers() {
    }

    /** A repository served by svnserve; url is its root, without a trailing slash. */
    public static final class Svn implements AutoCloseable {
        public final String url;
        private final Process process;

        private Svn(String url, Process process) {
            this.url = url;
            this.process = process;
        }

        /** Imports a local file or folder to path below the root, as one commit. */
        public void commit(Path source, String path, String message) throws Exception {
            run("svn", "import", "--non-interactive", "--no-auth-cache", "--username", USER,
                    "--password", PASSWORD, "-m", message, source.toString(), url + "/" + path);
        }

        @Override
        public void close() {
            process.destroy();
        }
    }

    /** Creates a repository in dir and serves it; anonymous users may read it only if asked. */
    public static Svn svn(Path dir, boolean anonymousRead) throws Exception {
        Path repo = dir.resolve("repo");
        Files.createDirectories(dir);
        run("svnadmin", "create", repo.toString());
        Files.write(repo.resolve("conf/svnserve.conf"), ("[general]\nanon-access = "
                + (anonymousRead ? "read" : "none") + "\nauth-access = write\npassword-db = passwd\n").getBytes());
        Files.write(repo.resolve("conf/passwd"), ("[users]\n" + USER + " = " + PASSWORD + "\n").getBytes());
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Process process = new ProcessBuilder("svnserve", "-d", "--foreground", "--listen-host", "127.0.0.1",
                "--listen-port", String.valueOf(port), "-r", repo.toString()).inheritIO().start();
        for (int i = 0;; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return new Svn("svn://127.0.0.1:" + port, process);
            } catch (IOException e) {
                if (i == 100) {
                    process.destroy();
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    /**
     * Serves body at /file in blocks of 64 KiB, sleeping delayMillis after each; any other path
     * answers 404. The base URL is http://127.0.0.1:PORT.
     */
    public static HttpServer http(byte[] body, long delayMillis) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/file")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < body.length; i += 65536) {
                    out.write(body, i, Math.min(65536, body.length - i));
                    out.flush();
                    Thread.sleep(delayMillis);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Writes size random bytes to path, creating its folders. */
    public static Path file(Path path, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.createDirectories(path.getParent());
        return Files.write(path, data);
    }

    /** A text file's content, such as a stand-in shortcut's target, without the line end. */
    public static String read(Path path) throws IOException {
        return new String(Files.readAllBytes(path), "UTF-8").trim();
    }

    public static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed");
        }
    }
}
