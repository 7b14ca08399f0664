/*
 * Streams the zip at a URL entry by entry, creating directories for folder entries and copying
 * file entries under the target folder with Commons IO. An I/O error ends the loop and is only
 * printed, so the caller gets no exception and may be left with a partial tree.
 */
package com.mitavio.service.install.win;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * 将zip包中的所有条目(包括文件夹)解压到目标文件夹.
 */
public class UnZip
{
	public void unzip(URL zip, File targetDir)
	{
		ZipInputStream zis = null;
		try
		{
			zis = new ZipInputStream(zip.openStream());
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null)
			{
				File target = new File(targetDir, entry.getName());
				if (entry.isDirectory())
				{
					target.mkdirs();
				} else
				{
					FileUtils.copyToFile(zis, target);
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (zis != null)
			{
				try
				{
					zis.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
