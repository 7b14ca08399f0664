/*
 * Receives each status the update event handler builds for an SVN event.
 */
package com.mitavio.service.network.svn;

/**
 * SVNUpdateListener<br>
 * 监听接口
 * 
 */
public interface SVNUpdateListener
{
	public void statusChanged(SVNUpdateStatus status);
}
