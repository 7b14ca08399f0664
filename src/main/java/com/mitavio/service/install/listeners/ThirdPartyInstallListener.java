/*
 * Install callbacks for a single component, reporting progress, failure with message and msgID,
 * and finish, with no component name passed.
 */
package com.mitavio.service.install.listeners;

public interface ThirdPartyInstallListener
{
	public void onInstallProgressChanged(int progress);
	public void onInstallFailed(String msg, int msgID);
	public void onInstallFinished();
}
