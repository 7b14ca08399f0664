/*
 * Reads, writes, deletes and probes Windows registry values by running reg.exe as a child process
 * for each call and collecting its output lines. Each public method joins the root chosen at
 * construction with the caller's relative key, then goes through run. run turns a nonzero exit
 * code, an I/O error or an interrupt into RegOPException.
 */
package com.mitavio.install.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 注册表工具, 通过Windows的reg.exe读写注册表.
 */
public class RegUtils
{
	private static final String REG_SZ_SEPARATOR = "    REG_SZ    ";

	//根键, 1: HKEY_CURRENT_USER, 2: HKEY_LOCAL_MACHINE
	private final String root;

	public RegUtils(int root)
	{
		// Any value other than 2, not only 1, selects HKCU.
		this.root = root == 2 ? "HKLM" : "HKCU";
	}

	/**
	 * 读取一个REG_SZ值.
	 * @throws RegOPException 键或值不存在时.
	 */
	public String queryValue(String key, String name) throws RegOPException
	{
		// A matching output line holds the value name, the fixed REG_SZ separator, then the data;
		// everything after the separator is returned.
		for (String line : run("query", fullKey(key), "/v", name))
		{
			int index = line.indexOf(REG_SZ_SEPARATOR);
			// The text before the separator must equal the requested name, ignoring case and
			// surrounding spaces.
			if (index != -1 && line.substring(0, index).trim().equalsIgnoreCase(name))
			{
				return line.substring(index + REG_SZ_SEPARATOR.length());
			}
		}
		throw new RegOPException("value not found: " + fullKey(key) + "\\" + name);
	}

	/**
	 * 写入一个REG_SZ值, 键不存在时创建.
	 */
	public void setValue(String key, String name, String value) throws RegOPException
	{
		run("add", fullKey(key), "/v", name, "/t", "REG_SZ", "/d", value, "/f");
	}

	/**
	 * 删除键及其下所有子键.
	 */
	public void delAllSubKeyRecursively(String key) throws RegOPException
	{
		run("delete", fullKey(key), "/f");
	}

	public boolean isSubKeyExist(String key) throws RegOPException
	{
		try
		{
			// Any nonzero exit from the query, such as for a missing key, becomes false.
			run("query", fullKey(key));
			return true;
		} catch (RegOPException e)
		{
			return false;
		}
	}

	private String fullKey(String key)
	{
		return root + "\\" + key;
	}

	/**
	 * 运行reg.exe并返回输出的各行, 退出码非0时抛出异常.
	 */
	private List<String> run(String... args) throws RegOPException
	{
		List<String> cmd = new ArrayList<String>();
		cmd.add("reg");
		cmd.addAll(Arrays.asList(args));
		List<String> lines = new ArrayList<String>();
		try
		{
			// Merging stderr into stdout lets one reader drain everything before waitFor, and puts
			// reg's error text into the failure message.
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
			{
				lines.add(line);
			}
			reader.close();
			if (p.waitFor() != 0)
			{
				throw new RegOPException(cmd + " failed: " + lines);
			}
		} catch (IOException e)
		{
			throw new RegOPException(cmd + " failed", e);
		} catch (InterruptedException e)
		{
			throw new RegOPException(cmd + " interrupted", e);
		}
		return lines;
	}
}
