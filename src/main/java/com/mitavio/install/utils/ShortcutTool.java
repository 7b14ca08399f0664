/*
 * Creates a Windows .lnk shortcut by writing a short VBScript to a file in java.io.tmpdir and
 * running it with wscript. The shortcut's working directory is set to the target's parent folder.
 * Success needs both exit code 0 and the .lnk file existing afterwards. The script file is deleted
 * in the finally block whatever the outcome, or scheduled for deletion at JVM exit if that delete
 * fails.
 */
package com.mitavio.install.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * 快捷方式工具, 通过wscript运行VBScript创建.lnk快捷方式.
 */
public class ShortcutTool
{
	public static void createShortcut(String targetPath, String lnkPath) throws ShortcutException
	{
		// A random UUID in the name keeps concurrent calls from writing the same script file.
		File scriptFile = new File(System.getProperty("java.io.tmpdir") + File.separator + UUID.randomUUID() + "-lnk.vbs");
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(scriptFile));
			bw.write("Set oWS = WScript.CreateObject(\"WScript.Shell\")");
			bw.newLine();
			bw.write("Set oLink = oWS.CreateShortcut(\"" + lnkPath + "\")");
			bw.newLine();
			bw.write("oLink.TargetPath = \"" + targetPath + "\"");
			bw.newLine();
			bw.write("oLink.WorkingDirectory = \"" + new File(targetPath).getParent() + "\"");
			bw.newLine();
			bw.write("oLink.Save");
			bw.close();

			Process p = Runtime.getRuntime().exec(new String[]{"wscript", scriptFile.getAbsolutePath()});
			int ret = p.waitFor();
			if (ret != 0 || !new File(lnkPath).exists())
			{
				throw new ShortcutException("create shortcut failed: " + lnkPath);
			}
		} catch (IOException e)
		{
			throw new ShortcutException("create shortcut failed: " + lnkPath, e);
		} catch (InterruptedException e)
		{
			throw new ShortcutException("create shortcut interrupted: " + lnkPath, e);
		} finally
		{
			if (!scriptFile.delete())
			{
				scriptFile.deleteOnExit();
			}
		}
	}
}
