/*
 * Resolves every SVN conflict by taking the repository's full version of the file, so local edits
 * in conflicting files are replaced.
 */
package com.mitavio.service.network.svn;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.wc.ISVNConflictHandler;
import org.tmatesoft.svn.core.wc.SVNConflictChoice;
import org.tmatesoft.svn.core.wc.SVNConflictDescription;
import org.tmatesoft.svn.core.wc.SVNConflictResult;

/**
 * SVN冲突处理，总是采用服务器端的完整版本<br>
 */
public class TheirFullConflictHandler implements ISVNConflictHandler
{
	public SVNConflictResult handleConflict(SVNConflictDescription description)
			throws SVNException
	{
		// The null is the merged file, which this choice does not need.
		return new SVNConflictResult(SVNConflictChoice.THEIRS_FULL, null);
	}
}
