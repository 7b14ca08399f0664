package com.mitavio;

import org.junit.jupiter.api.extension.Extension;

/**
 * Loads SystemInfo as on Windows before any test runs, as stubs/windows/WindowsLauncher.java
 * does for a main class; surefire puts the other stand-ins on PATH.
 */
public class WindowsHost implements Extension {
    static {
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        try {
            Class.forName("com.mitavio.util.SystemInfo");
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setProperty("os.name", osName);
        }
    }
}
