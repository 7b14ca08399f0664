/*
 * Ignores every directory entry it receives, so a list call can run without collecting anything.
 */
package com.mitavio.service.network.svn;

import org.tmatesoft.svn.core.ISVNDirEntryHandler;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;

/**
 * 空目录处理<br>
 */
public class NullDirHandler implements ISVNDirEntryHandler
{
	public void handleDirEntry(SVNDirEntry entry) throws SVNException
	{
	}
}
