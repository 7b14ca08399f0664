/*
 * Supports an installer: it checks that an SVN install server is reachable and how large the
 * platform subtree is, reads an HTTP content length, and compares the running Java version against
 * a required one. On Windows it also checks, adds and removes autostart values under the
 * machine-wide Run key. It does this by writing a .reg file or a VBScript into the temp directory
 * and running the script through wscript. It waits for that process and then deletes the temp
 * files, or schedules their deletion at exit. The instance methods create and delete .lnk
 * shortcuts in the Desktop or Programs folder, whose path comes from the Shell Folders registry
 * key.
 */
package com.mitavio.service.utils;

import com.mitavio.install.utils.RegOPException;
import com.mitavio.install.utils.RegUtils;
import com.mitavio.install.utils.ShortcutException;
import com.mitavio.install.utils.ShortcutTool;
import com.mitavio.service.network.svn.NullDirHandler;
import com.mitavio.service.network.svn.SVNUpdater;
import com.mitavio.service.network.svn.exception.SVNListException;
import com.mitavio.util.SystemInfo;
import com.mitavio.util.TimeFairy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class InstallUtil {

    /**
     * Names the system property holding the temp directory; every generated .reg, .vbs and marker
     * file goes there under a random UUID name, so concurrent calls never reuse a path.
     */
    private static final String TMP_FOLDER = "java.io.tmpdir";

    /**
     * getLaunchItemPath reads one of the two value names below from this key to find the real
     * folder path.
     */
    private static final String REG_SHELL_FOLDER_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
    private static final String REG_VALUE_NAME_DESKTOP = "Desktop";
    private static final String REG_VALUE_NAME_PROGRAMS = "Programs";

    /**
     * Returns normally only if listing url with these credentials succeeds; any SVNListException
     * is wrapped so callers handle a single connection-failure type.
     */
    public static void testRemoteInstallServer(String url, String username, String password) throws InstallServerConnectFailedException {

        SVNUpdater updater = new SVNUpdater(username,password);

        try {
            // NullDirHandler is passed so the listing only proves access; the entries themselves
            // are not needed.
            updater.list(url,new NullDirHandler());
        } catch (SVNListException e) {
            throw new InstallServerConnectFailedException(e);
        }
    }

    /**
     * Sums the repository size under a per-platform path: with type T and arch A from SystemInfo,
     * url "u" becomes "u/T/A".
     */
    public static long getSoftwareSize(String url, String username, String password) throws InstallServerConnectFailedException {
        String curl = url + "/"
                +  SystemInfo.getInstance().getType() + "/" + SystemInfo.getInstance().getArchInfo();

        SVNUpdater updater = new SVNUpdater(username,password);

        try {
            return updater.getRepoTotalSize(curl);
        } catch (SVNListException e) {
            throw new InstallServerConnectFailedException(e);
        }
    }
    /**
     * Returns the Content-Length that HttpURLConnection reports, which is -1 when the header is
     * absent; a malformed URL or any I/O error gives 0, so 0 covers both failure and empty
     * content.
     */
    public static int GetRemoteFileSizeHttp(String srcUrl) {
        try {
            URL url = new URL(srcUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            return conn.getContentLength();
        } catch (MalformedURLException e) {
            return 0;
        } catch (IOException e) {
            return 0;
        }
    }

    public static String getCurJavaVersion() {
        return System.getProperty("java.version");
    }

    /**
     * True when the running JVM is at or above targetVersion, e.g. running "1.8.0_191" against
     * "1.8.0_60" compares to 131, so true.
     */
    public static boolean isCurJavaVersionSatisfied(String targetVersion) {
        return compareVersion(getCurJavaVersion(),targetVersion) >= 0;
    }

    /**
     * Splits on "_" or "-" and compares the first parts number by number between the dots, so
     * "17.0.15" is above "17.0.2" and "9". Only when they are equal does the part after the
     * separator matter. For example, "1.8.0_191" against "1.8.0_60" gives 191 - 60 = 131.
     */
    private static int compareVersion(String myVer, String targetVer) {
        // Splits a version such as "1.8.0_191" or "17.0.2-ea" into the dotted part and a suffix;
        // only elements 0 and 1 are ever read.
        String[] myVers = myVer.split("[_-]");
        String[] targetVers = targetVer.split("[_-]");

        int result = -1;
        if (myVers != null && myVers.length > 0) {
            result = compareDottedVersion(myVers[0], targetVers[0]);
            // The suffix only breaks a tie between equal dotted parts.
            if (result == 0) {
                if (myVers.length > 1 && targetVers.length > 1) {
                    if (myVers[1] != null) {
                        try {
                            int myUpdate = Integer.parseInt(myVers[1]);
                            int targetUpdate = Integer.parseInt(targetVers[1]);
                            // Subtraction is used, so callers should rely only on the sign of the
                            // result.
                            result = myUpdate - targetUpdate;
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            result = myVers[1].compareTo(targetVers[1]);
                        }
                    } else {
                        result = -1;
                    }

                } else if (myVers.length > 1 && targetVers.length == 1) {
                    result = 1;
                } else if (targetVers.length > 1 && myVers.length == 1) {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Compares dotted versions part by part: as integers where both parts are numbers, else as
     * text. A missing part counts as "0", so "17" equals "17.0".
     */
    private static int compareDottedVersion(String myVer, String targetVer) {
        String[] myParts = myVer.split("\\.");
        String[] targetParts = targetVer.split("\\.");
        // Runs to the longer length, padding the shorter side with "0"; "17.0.15" against "17.0.2"
        // ties on 17 and 0, then 15 > 2 gives a positive result.
        for (int i = 0; i < Math.max(myParts.length, targetParts.length); i++) {
            String myPart = i < myParts.length ? myParts[i] : "0";
            String targetPart = i < targetParts.length ? targetParts[i] : "0";
            int result;
            try {
                result = Integer.compare(Integer.parseInt(myPart), Integer.parseInt(targetPart));
            } catch (NumberFormatException ex) {
                // A part that parseInt rejects, such as "0ea", is compared with String.compareTo,
                // character by character.
                result = myPart.compareTo(targetPart);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static File generateRunRegScriptFile(File regFile) throws IOException {
        // The script calls ShellExecute on regedit with "/s" and the "runas" verb, which imports
        // the .reg file silently once Windows grants elevation.
        File targetFile = new File(System.getProperty(TMP_FOLDER) + File.separator + UUID.randomUUID() + "-reg.vbs");

        BufferedWriter bw = new BufferedWriter(new FileWriter(targetFile));
        bw.write("Set objShell = CreateObject(\"Shell.Application\")");
        bw.newLine();
        bw.write("objShell.ShellExecute \"regedit\", \" /s " + regFile.getAbsolutePath() + "\", \"ShellExecute\", \"runas\", 1");
        bw.close();
        return targetFile;
    }

    // Writes a VBScript that creates the marker file (second element) if the Run entry exists
    private static File[] generateJudgeAutoStartScriptFile(String itemName) throws IOException {
        // The script creates the marker file only when the value is found, so the caller learns
        // the result from the marker's existence rather than from script output.
        File targetFile = new File(System.getProperty(TMP_FOLDER) + File.separator + UUID.randomUUID() + "-reg.vbs");
        File successFile = new File(System.getProperty(TMP_FOLDER) + File.separator + UUID.randomUUID() + ".txt");

        BufferedWriter bw = new BufferedWriter(new FileWriter(targetFile));
        //HKEY_LOCAL_MACHINE Key

        bw.write("const HKEY_LOCAL_MACHINE = &H80000002");
        bw.newLine();

        //Local computer
        bw.write("strComputer = \".\"");
        bw.newLine();

        bw.write("Set StdOut = WScript.StdOut");
        bw.newLine();

        // Reads the registry through WMI's StdRegProv provider on the local machine.
        bw.write("Set oReg=GetObject(\"winmgmts:{impersonationLevel=impersonate}!\\\\\" & strComputer & \"\\root\\default:StdRegProv\")");
        bw.newLine();

        bw.write("Dim strValue, isExist");
        bw.newLine();

        // Looks in the native Run key first and falls back to the Wow6432Node copy used for 32-bit
        // programs on 64-bit Windows; a hit in either sets isExist.
        bw.write("oReg.GetStringValue HKEY_LOCAL_MACHINE, \"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run\", \"" + itemName + "\", strValue");
        bw.newLine();
        bw.write("if(IsNull(strValue)) then");
        bw.newLine();
        bw.write("oReg.GetStringValue HKEY_LOCAL_MACHINE, \"SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Run\", \"" + itemName + "\", strValue");
        bw.newLine();
        bw.write("if(IsNull(strValue)) then");
        bw.newLine();
        bw.write("isExist = False");
        bw.newLine();
        bw.write("else");
        bw.newLine();
        bw.write("isExist = True");
        bw.newLine();
        bw.write("end if");
        bw.newLine();
        bw.write("else");
        bw.newLine();
        bw.write("isExist = True");
        bw.newLine();
        bw.write("end if");
        bw.newLine();
        bw.write("if isExist then");
        bw.newLine();
        bw.write("Set fso = CreateObject(\"scripting.FileSystemObject\")");
        bw.newLine();
        bw.write("Set tf = fso.CreateTextFile(\"" + successFile.getAbsolutePath() + "\", True)");
        bw.newLine();
        bw.write("tf.Close");
        bw.newLine();
        bw.write("end If");
        bw.close();
        return new File[]{targetFile,successFile};
    }

    private static File generateAddAutoStartRegFile(String name, String filePath) throws IOException {
        // Builds a .reg import file that sets a string value under the machine-wide Run key.
        File regFile = new File(System.getProperty(TMP_FOLDER) + File.separator + UUID.randomUUID() + ".reg");
        BufferedWriter bw = new BufferedWriter(new FileWriter(regFile));

        bw.write("Windows Registry Editor Version 5.00");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run]");
        bw.newLine();
        // Produces a line like "OA-IM"="\"C:\\app\\run.exe\""; the caller has already doubled the
        // backslashes, and the escaped quotes put quotes into the stored command so paths with
        // spaces still launch.
        bw.write("\"" + name + "\"=\"\\\"" + filePath + "\\\"\"");
        bw.close();
        return regFile;
    }

    private static File generateDelAutoStartRegFile(String name) throws IOException {
        File regFile = new File(System.getProperty(TMP_FOLDER) + File.separator + UUID.randomUUID() + ".reg");
        BufferedWriter bw = new BufferedWriter(new FileWriter(regFile));

        bw.write("Windows Registry Editor Version 5.00");
        bw.newLine();
        bw.newLine();
        bw.write("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run]");
        bw.newLine();
        // In .reg syntax, "=-" removes the named value.
        bw.write("\"" + name + "\"=-");
        bw.close();
        return regFile;
    }

    public static boolean isAutoStartItemSetted(String name) throws Exception {
        if (!SystemInfo.isWindows()) {
            throw new UnsupportedOperationException("只支持Windows平台");
        }

        // The name must be letters, digits or hyphens; it is pasted unescaped into a quoted
        // VBScript string, so this keeps it from breaking that script.
        if (name != null && name.matches("[a-zA-Z0-9-]+")) {
            File[] files = generateJudgeAutoStartScriptFile(name);
            Process p = Runtime.getRuntime().exec("wscript " + files[0].getAbsolutePath());
            new TimeFairy(200L).sleepIfNecessary();
            p.waitFor();
            // Checked only after waitFor, once the script has finished and would have created the
            // marker.
            boolean setted = files[1].exists();

            if (!files[0].delete()) {
                files[0].deleteOnExit();
            }

            return setted;

        } else {
            throw new IllegalArgumentException("名称只能是字母和数字组合");
        }
    }

    public static void createAutoStartItem(String name, File file) throws Exception {

        if (!SystemInfo.isWindows()) {
            throw new UnsupportedOperationException("只支持Windows平台");
        }

        if (name != null && name.matches("[a-zA-Z0-9-]+")) {
            // Backslashes are doubled because .reg string data treats a backslash as an escape
            // character.
            File regFile = generateAddAutoStartRegFile(name,file.getAbsolutePath().replace("\\","\\\\"));
            File scriptFile = generateRunRegScriptFile(regFile);
            Process p = Runtime.getRuntime().exec("wscript " + scriptFile.getAbsolutePath());
            new TimeFairy(200L).sleepIfNecessary();
            // The exit code is only printed; the method returns normally whatever it is.
            boolean result = p.waitFor() == 0;
            System.out.println("create result : " + result);

            // When immediate deletion fails, deleteOnExit removes the file when the JVM ends.
            if (!scriptFile.delete()) {
                scriptFile.deleteOnExit();
            }
            if (!regFile.delete()) {
                regFile.deleteOnExit();
            }
        } else {
            throw new IllegalArgumentException("名称只能是字母和数字组合");
        }
    }

    public static void deleteAutoStartItem(String name) throws Exception {

        if (!SystemInfo.isWindows()) {
            throw new UnsupportedOperationException("只支持Windows平台");
        }

        if (name != null && name.matches("[a-zA-Z0-9-]+")) {
            // Same flow as createAutoStartItem, except the .reg file removes the value.
            File regFile = generateDelAutoStartRegFile(name);
            File scriptFile = generateRunRegScriptFile(regFile);
            Process p = Runtime.getRuntime().exec("wscript " + scriptFile.getAbsolutePath());
            new TimeFairy(200L).sleepIfNecessary();
            boolean result = p.waitFor() == 0;
            System.out.println("create result : " + result);

            if (!scriptFile.delete()) {
                scriptFile.deleteOnExit();
            }
            if (!regFile.delete()) {
                regFile.deleteOnExit();
            }
        } else {
            throw new IllegalArgumentException("名称只能是字母和数字组合");
        }
    }

    /**
     * The shortcut is named name + ".lnk" and placed in the folder that the Desktop value of Shell
     * Folders points to.
     */
    public void createDesktopLaunchItem(String name, File appFile) {
        createLaunchItem(REG_VALUE_NAME_DESKTOP, name, appFile);
    }

    public void deleteDesktopLaunchItem(String name) {
        deleteLaunchItem(REG_VALUE_NAME_DESKTOP, name);
    }

    public void createStartMenuLaunchItem(String name, File appFile) {
        createLaunchItem(REG_VALUE_NAME_PROGRAMS, name, appFile);
    }

    public void deleteStartMenuLaunchItem(String name) {
        deleteLaunchItem(REG_VALUE_NAME_PROGRAMS, name);
    }

    // 在Shell Folders中的文件夹(Desktop或Programs)里创建 name.lnk, 指向appFile
    private void createLaunchItem(String shellFolder, String name, File appFile) {
        try {
            // Both registry and shortcut failures are printed and swallowed, so the caller gets no
            // signal that nothing was created.
            ShortcutTool.createShortcut(appFile.getAbsolutePath(), getLaunchItemPath(shellFolder, name));
        } catch (RegOPException e) {
            e.printStackTrace();
        } catch (ShortcutException e) {
            e.printStackTrace();
        }
    }

    private void deleteLaunchItem(String shellFolder, String name) {
        try {
            // The boolean from delete is ignored, so a shortcut that does not exist is not treated
            // as an error.
            new File(getLaunchItemPath(shellFolder, name)).delete();
        } catch (RegOPException e) {
            e.printStackTrace();
        }
    }

    private String getLaunchItemPath(String shellFolder, String name) throws RegOPException {
        RegUtils reg = new RegUtils(1);
        // Joins the folder path read from the registry with name + ".lnk"; folder D and name "App"
        // give D\App.lnk.
        return reg.queryValue(REG_SHELL_FOLDER_KEY, shellFolder) + File.separator + name + ".lnk";
    }

    /**
     * Prints whether an "OA-IM" Run entry exists on this machine.
     */
    public static void main(String[] args) throws Exception {
        boolean r = isAutoStartItemSetted("OA-IM");
        System.out.println("r = " + r);
    }
}
