package com.mitavio.service.network.svn;

import com.mitavio.service.network.svn.exception.SVNCheckoutException;
import com.mitavio.service.network.svn.exception.SVNCleanupException;
import com.mitavio.service.network.svn.exception.SVNListException;
import com.mitavio.service.network.svn.exception.SVNLogException;
import com.mitavio.service.network.svn.exception.SVNStatusException;
import com.mitavio.service.network.svn.exception.SVNUpdateException;

import java.io.File;

import org.tmatesoft.svn.core.ISVNDirEntryHandler;
import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.ISVNStatusHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNLogClient;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNStatusClient;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;
import org.tmatesoft.svn.core.wc.SVNWCClient;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/**
 * The SVNUpdater manager the svn update operations.
 */
public class SVNUpdater
{
    private SVNClientManager			clientManager	= null;
    
    // 版本库的大小，在检出前先列出它的尺寸，此类INFINITY递归获取
    private static long						repoTotalSize	= 0L;
    
    // 更新客户端
    private SVNUpdateClient					updateClient	= null;
    
    // 工作拷贝客户端，如果想修改工作拷贝上的文件，就使用这个类，一般是不修改版本库上的文件
    private SVNWCClient					wcClient			= null;
    
    // SVN日志客户端
    private SVNLogClient						logClient		= null;
    
    // 状态客户端
    private SVNStatusClient				statusClient	= null;
    
    // svn进度处理类
    private SVNUpdateCheckoutProgressAgent	svnProgressHandler	= null;
    
    private String							comment			= null;
    
    public SVNUpdater() {
        // 初始化操作环境
        DefaultSVNOptions dOptions = SVNWCUtil.createDefaultOptions(true);
        // During update, conflicts always resolve to the server's full version.
        dOptions.setConflictHandler(new TheirFullConflictHandler());
        clientManager = SVNClientManager.newInstance(dOptions);
        
        updateClient = clientManager.getUpdateClient();
        wcClient = clientManager.getWCClient();
        logClient = clientManager.getLogClient();
        statusClient = clientManager.getStatusClient();
        
        // 初始化协议
        DAVRepositoryFactory.setup();
        // Together with the DAV setup above, this enables http(s), svn and svn+ssh URLs. The
        // setups must run before any URL is used.
        SVNRepositoryFactoryImpl.setup();
        
        // 初始化检出事件的handler
        initCheckoutHandlers();
    }
    
    public SVNUpdater(String username, String passwd)
    {
        // 初始化操作环境
        DefaultSVNOptions dOptions = SVNWCUtil.createDefaultOptions(true);
        dOptions.setConflictHandler(new TheirFullConflictHandler());
        // The username and password given here are used for every repository request made by these
        // clients.
        clientManager = SVNClientManager.newInstance(dOptions, username, passwd);
        
        updateClient = clientManager.getUpdateClient();
        wcClient = clientManager.getWCClient();
        logClient = clientManager.getLogClient();
        statusClient = clientManager.getStatusClient();
        
        // 初始化协议
        DAVRepositoryFactory.setup();
        SVNRepositoryFactoryImpl.setup();
        FSRepositoryFactory.setup();
        
        // 初始化检出事件的handler
        initCheckoutHandlers();
    }
    
    public SVNClientManager getClientManager()
    {
        return clientManager;
    }
    
    /**
     * All three objects share one byte counter: the debug log fills it, the event handler stamps
     * each status with it, and the progress agent turns it into a percentage.
     */
    private void initCheckoutHandlers()
    {
        GetTransferedSizeDebugLog transferedSize = new GetTransferedSizeDebugLog();
        // Set on clientManager, which hands it to its clients and their connections, so all
        // traffic of this instance is counted, list, log and status included.
        clientManager.setDebugLog(transferedSize);
        
        SVNUpdateEventHandler eventHandler = new SVNUpdateEventHandler(
                transferedSize);
        svnProgressHandler = new SVNUpdateCheckoutProgressAgent(transferedSize);
        // The agent learns of completion only through this listener chain.
        eventHandler.addListener(svnProgressHandler);
        
        updateClient.setEventHandler(eventHandler);
    }
    
    // for monitor
    public void addCheckoutProgressListener(
            SVNUpdateCheckoutProgressListener listener)
    {
        this.svnProgressHandler.addCheckoutProgressListener(listener);
    }
    
    public void suspendCheckoutProgress()
    {
        this.svnProgressHandler.suspend();
    }
    
    public void resumeCheckoutProgress()
    {
        this.svnProgressHandler.resume();
    }
    
    public void stopCheckoutProgress()
    {
    	this.svnProgressHandler.stop();
    }

    
    /**
     * 
     * @param url
     *            checkout的url
     * @param destDir
     *            目的工作副本文件
     * @return
     * @throws SVNCheckoutException
     * @throws SVNListException
     */
    public long checkout(String url, File destDir)
            throws SVNCheckoutException, SVNListException {
        // 得到将要下载的版本库的尺寸
        long size = getRepoTotalSize(url);
        // The polling thread starts before the download, so progress covers it all. The listed
        // size is the 100% mark. The thread ends on COMPLETED or on stopCheckoutProgress().
        this.svnProgressHandler.start(size);// begin progress monitor.
        
        long revision = -1;
        
        // Serializes checkout and update on this instance; cleanup, list, log and status take no
        // lock.
        synchronized (this) {
            
            try {
                // Checks out HEAD (as both peg and operative revision) at full depth. false
                // rejects unversioned files that are already in destDir. The result is the
                // revision that was checked out.
                revision = updateClient.doCheckout(SVNURL.parseURIEncoded(url),
                        destDir, SVNRevision.HEAD, SVNRevision.HEAD,
                        SVNDepth.INFINITY, false);
            } catch (SVNException ex) {
                throw new SVNCheckoutException("check out Failed", ex);
            }
        }
        return revision;
    }
    
    /**
     * 根据参数给定的文件来更新工作副本，返回更新后的revision值
     * @param destDir
     * @return
     * @throws SVNUpdateException
     */
    public long update(File destDir) throws SVNUpdateException {
        long revision = -1;
        
        synchronized (this) {
            try {
                // Updates to HEAD at full depth. It neither allows unversioned obstructions nor
                // makes the depth sticky.
                revision = updateClient.doUpdate(destDir, SVNRevision.HEAD,
                        SVNDepth.INFINITY, false, false);
            } catch (SVNException ex) {
                ex.printStackTrace();
                throw new SVNUpdateException("update failed", ex);
            }
        }
        return revision;
    }
    
    /**
     * cleanup and recovery
     * @param file
     * @throws SVNCleanupException
     */
    public void cleanup(File file) throws SVNCleanupException {
        try {
            // Releases working-copy locks left behind by an interrupted operation.
            wcClient.doCleanup(file);
        } catch (SVNException ex) {
            ex.printStackTrace();
            throw new SVNCleanupException("cleanup failed", ex);
        }
    }
    
    /**
     * Here we just list the repository structure from its head revision.
     * 
     * @param url
     *            the reference url
     * @param handler
     *            the dir entry handler, called for every entry recursively
     * @throws SVNListException
     *             an list failed exception
     */
    public void list(String url, ISVNDirEntryHandler handler)
            throws SVNListException {
        try {
            logClient.doList(SVNURL.parseURIEncoded(url), SVNRevision.HEAD,
                    SVNRevision.HEAD, true, // fetch Locks
                    true, // recursive
                    handler);
        } catch (SVNException ex) {
            throw new SVNListException("list failed", ex);
        }
        
    }
    
    /**
     * recursively get the repository size
     * 
     * @param url
     *            the url of the repo
     * @return the repo size
     * @throws SVNListException
     *             if anything wrong
     */
    public long getRepoTotalSize(String url) throws SVNListException {
        // 递归得到当前版本库的尺寸
        ISVNDirEntryHandler handler = new ISVNDirEntryHandler() {
            
            public void handleDirEntry(SVNDirEntry entry) throws SVNException {
                // Each entry from the recursive HEAD listing adds its reported size.
                repoTotalSize += entry.getSize();
            }
        };
        
        // repoTotalSize is static, so this reset and the sum below are shared by every SVNUpdater
        // instance.
        repoTotalSize = 0;
        list(url, handler);// get the total size.
        
        return repoTotalSize;
    }
    
    /**
     * get the comment of some commit.
     * 
     * @param url
     *            the url of the repository
     * @param rev
     *            the revision number
     * @return the comment of a special commit.
     * @throws SVNLogException
     *             an logException
     */
    @SuppressWarnings("deprecation")
    public String getComment(String url, SVNRevision rev)
            throws SVNLogException {
        try {
            // Start, end and peg revision are all rev, and the limit is 1, so at most one entry is
            // delivered.
            logClient.doLog(SVNURL.parseURIEncoded(url), new String[] { "" },
                    rev, rev, rev,
                    true, // stop on copy
                    false, // report paths
                    1, // limit
                    new ISVNLogEntryHandler() {
                        
                        public void handleLogEntry(SVNLogEntry entry)
                                throws SVNException {
                            // 只需要返回确切的信息
                            setComment(entry.getMessage());
                        }
                        
                    });
            
        } catch (SVNException e) {
            e.printStackTrace();
            throw new SVNLogException("get comment failed", e);
        }
        
        // Returns whatever setComment last stored on this instance. If no entry arrives, the value
        // from an earlier call remains, or null if there has never been one.
        return comment;
    }
    
    /**
     * get the current repository's status
     * 
     * @param repo
     *            the repository localtion
     * @param statusHandler
     *            the status handler which will retrieve infos in each file
     *            under the repository.
     * 
     * @throws SVNStatusException
     */
    public void status(File repo, ISVNStatusHandler statusHandler)
            throws SVNStatusException {
        try {
            // Contacts the repository to compare against HEAD and reports every item, not just the
            // changed ones. A null changelist applies no changelist filter.
            statusClient.doStatus(repo, SVNRevision.HEAD, SVNDepth.UNKNOWN,
                    true, // remote
                    true, // report all
                    false, // include ignored
                    false, // collect parent externals
                    statusHandler, null);
            
        } catch (SVNException e) {
            throw new SVNStatusException("status failed", e);
        }
    }
    
    /**
     * 
     * 关闭所有资源<br>
     */
    public void closeKit()
    {
        try
        {
            // Releases the connections held by the client manager. Errors are printed, not thrown,
            // so closing never fails the caller.
            clientManager.dispose();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * @return the updateClient
     */
    public SVNUpdateClient getUpdateClient()
    {
        return updateClient;
    }
    
    /**
     * 
     * @return the wcClient
     */
    public SVNWCClient getWcClient()
    {
        return wcClient;
    }
    
    /**
     * 
     * @return the logClient
     */
    public SVNLogClient getLogClient()
    {
        return logClient;
    }
    
    /**
     * 
     * @return the statusClient
     */
    public SVNStatusClient getStatusClient()
    {
        return statusClient;
    }
    
    /**
     * 
     * @return the svnProgressHandler
     */
    public SVNUpdateCheckoutProgressAgent getSvnProgressHandler()
    {
        return svnProgressHandler;
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }
}
