package com.mitavio.service.install;

import com.mitavio.service.install.listeners.InstallListener;

import java.util.List;
import java.util.Vector;

/**
 * 安装器基类.
 * 
 */
public abstract class AbstractInstaller {
	/**
	 * 安装工作线程.
	 */
	protected Thread	installThread;
	/**
	 * 安装监听器列表.
	 */
	private List<InstallListener>	listeners	=	new Vector<InstallListener>();
	/**
	 * 第三方软件安装列表.
	 */
	protected List<ThirdPartyInstallInfo>	t3rdPartyInstallList	=	new Vector<ThirdPartyInstallInfo>();
	
	/**
	 * 构造函数
	 */
	protected AbstractInstaller(){
		
	}
	
	/**
	 * 添加安装监听器.
	 * @param l 安装监听器.
	 */
	public void addInstallListener(InstallListener l){
		this.listeners.add(l);
	}
	
	/**
	 * 启动客户端安装.
	 */
	public abstract void startMainClientInstall();
	
	/**
	 * 暂停客户端安装.
	 */
	public abstract void startPauseMainClientInstall();
	
	/**
	 * 恢复客户端安装.
	 */
	public abstract void startResumeMainClientInstall();
	
	/**
	 * 取消客户端安装.
	 */
	public abstract void startCancelMainClientInstall();
	
	/**
	 * 跳过第三方软件安装.
	 * @param installInfo 第三方软件安装信息.
	 */
	public abstract void skip3rdPartyInstalling(ThirdPartyInstallInfo installInfo);
	
	/**
	 * 下载指定的第三方软件安装程序.
	 * @param installInfo 第三方软件安装信息.
	 */
	public abstract void start3rdPartyDownload(ThirdPartyInstallInfo installInfo);
	
	/**
	 * 安装指定的第三方软件安装程序.
	 * @param installInfo 第三方软件安装信息.
	 */
	public abstract void start3rdPartyInstall(ThirdPartyInstallInfo installInfo);
	
	/**
	 * 暂停指定的第三方软件安装程序的下载.
	 * @param installInfo 第三方软件安装信息.
	 */
	public abstract void pause3rdPartyInstall(ThirdPartyInstallInfo installInfo);
	
	/**
	 * 恢复指定的第三方软件安装程序的下载.
	 * @param installInfo 第三方软件安装信息.
	 */
	public abstract void resume3rdPartyInstall(ThirdPartyInstallInfo installInfo);
	
	/**
	 * 设置第三方软件的安装.
	 * @param lis 第三方软件安装信息列表.
	 */
	public void set3rdPartyInstallerList(List<ThirdPartyInstallInfo> lis){
		this.t3rdPartyInstallList	=	lis;
	}
	
	/**
	 * 安装启动.
	 */
	public void installStart(){
		for(InstallListener lis : this.listeners)
			lis.onInstallStart();
	}
	
	/**
	 * 客户端安装启动.
	 */
	public void mainClientInstallStart(){
		for(InstallListener lis : this.listeners)
			lis.onMainClientInstallStart();
	}
	
	/**
	 * 客户端进度变化.
	 * @param p 进度百分比.
	 */
	public void mainClientProgressChanged(int p){
		for(InstallListener lis : this.listeners)
			lis.onMainClientInstallProgressChanged(p);
	}
	
	/**
	 * 客户端安装失败.
	 * @param msg 失败消息.
	 * @param errCode 失败错误代码.
	 */
	public void mainClientInstallFailed(String msg,int errCode){
		for(InstallListener lis : this.listeners)
			lis.onMainClientInstallFailed(msg, errCode);
	}
	
	/**
	 * 客户端安装消息.
	 * @param msg 消息内容.
	 */
	public void mainClientInstallMsg(String msg){
		for(InstallListener lis : this.listeners)
			lis.onMainClientInstallMsg(msg);
	}
	
	/**
	 * 客户端安装完成.
	 */
	public void mainClientInstallFinished(){
		for(InstallListener lis : this.listeners)
			lis.onMainClientInstallFinished();
	}
	
	/**
	 * 第三方软件下载进度变化.
	 * @param uid 第三方软件UID.
	 * @param p 进度百分比.
	 */
	public void t3rdPartyDownloadProgressChanged(String uid, int p){
		for(InstallListener lis : this.listeners)
			lis.on3rdPartyDownloadProgressChanged(uid, p);
	}
	
	/**
	 * 第三方软件下载失败.
	 * @param uid 第三方软件UID.
	 * @param errMsg 错误消息.
	 * @param errCode 错误代码.
	 */
	public void t3rdPartyDownloadFailed(String uid, String errMsg, int errCode){
		for(InstallListener lis : this.listeners)
			lis.on3rdPartyDownloadFailed(uid, errMsg, errCode);
	}
	
	/**
	 * 第三方软件下载完成.
	 * @param uid 第三方软件UID.
	 */
	public void t3rdPartyDownloadFinished(String uid){
		for(InstallListener lis : this.listeners)
			lis.on3rdPartyDownloadFinished(uid);
	}
	
	/**
	 * 第三方软件安装完成.
	 * @param uid 第三方软件UID.
	 */
	public void t3rdPartyInstallFinished(String uid){
		for(InstallListener lis : this.listeners)
			lis.on3rdPartyInstallFinished(uid);
	}
	
	/**
	 * 第三方软件安装失败.
	 * @param uid 第三方软件UID.
	 * @param errMsg 错误消息.
	 * @param errCode 错误代码.
	 */
	public void t3rdPartyInstallFailed(String uid, String errMsg, int errCode){
		for(InstallListener lis : this.listeners)
			lis.on3rdPartyInstallFailed(uid, errMsg, errCode);
	}
	
	/**
	 * 暂停成功.
	 */
	public void tPauseSuccessed() {
		for(InstallListener lis : this.listeners)
			lis.onPauseSuccessed();
	}
	
	/**
	 * 暂停失败.
	 * @param err 失败原因.
	 */
	public void tPauseFailed(String err) {
		for(InstallListener lis : this.listeners)
			lis.onPauseFailed(err);
	}
	
	/**
	 * 恢复成功.
	 */
	public void tResumeSuccessed() {
		for(InstallListener lis : this.listeners)
			lis.onResumeSuccessed();
	}
	
	/**
	 * 恢复失败.
	 * @param err 失败原因.
	 */
	public void tResumeFailed(String err) {
		for(InstallListener lis : this.listeners)
			lis.onResumeFailed(err);
	}
	
	/**
	 * 取消安装中.
	 */
	public void tCanceling() {
		for(InstallListener lis : this.listeners)
			lis.onCanceling();
	}
	
	/**
	 * 取消安装成功.
	 */
	public void tCancelSuccessed() {
		for(InstallListener lis : this.listeners)
			lis.onCancelSuccessed();
	}
	
	/**
	 * 取消安装失败.
	 * @param err 失败原因.
	 */
	public void tCancelFailed(String err) {
		for(InstallListener lis : this.listeners)
			lis.onCancelFailed(err);
	}
}
