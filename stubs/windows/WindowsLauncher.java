/*
 * Stand-in, not part of the product: runs a main class as on Windows. os.name reads "Windows 10"
 * only while com.mitavio.util.SystemInfo loads, so SystemInfo answers Windows while the JDK and
 * SVNKit go on as on Linux. Started by the run script beside this file.
 */
import java.util.Arrays;

public class WindowsLauncher {
    public static void main(String[] args) throws Throwable {
        String osName = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        try {
            Class.forName("com.mitavio.util.SystemInfo");
        } finally {
            System.setProperty("os.name", osName);
        }
        Class.forName(args[0]).getMethod("main", String[].class)
                .invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
