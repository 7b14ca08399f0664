package com.mitavio.service.install.win;

import com.mitavio.util.SystemInfo;

import java.io.File;
import java.net.URL;

/**
 * 安装zip的类<br>
 * 仅在Windows系统下将内置的uninstall.zip解压到目标位置
 */
public class ZipInstaller
{
	public void installZipFile(File targetFolder)
	{
		// On any other system this does nothing. The source is the uninstall.zip resource in this
		// class's own package.
		if (SystemInfo.isWindows())
		{
			URL zipResource = getClass().getResource("uninstall.zip");
			UnZip unZip = new UnZip();
			unZip.unzip(zipResource, targetFolder);
		}
	}
}
