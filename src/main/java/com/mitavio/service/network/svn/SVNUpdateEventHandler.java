/*
 * Maps each SVN client event to an SVNUpdateStatus holding the absolute path of the event's file,
 * the bytes received so far from the shared debug log, and a type. The matching update actions
 * give ADD, DELETE, UPDATE or COMPLETED, and any other action gives OTHER. Each status is handed
 * to the registered listeners on a new thread, so handleEvent returns without waiting for them.
 */
package com.mitavio.service.network.svn;

import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNEventAction;

/**
 * The result Event Handler
 * 当下载事件发生时的监听类
 *
 */
public class SVNUpdateEventHandler implements ISVNEventHandler
{
    //更新监听集合
    private List<SVNUpdateListener>	listeners	= new ArrayList<SVNUpdateListener>();
    //更新状态
    private SVNUpdateStatus					status		= null;
    //Debug log
    private GetTransferedSizeDebugLog getSizeLog;
    
    /**
     * 
     * 根据Debug log 更新线程中状态值
     * 
     */
    public SVNUpdateEventHandler(GetTransferedSizeDebugLog getSizeLog)
    {
        this.getSizeLog = getSizeLog;
    }
    
    /**
     * 事件状态监听
     * @param event
     * @param progress
     */
    public void handleEvent(SVNEvent event, double progress)
    {
        // The progress argument is not read, and the byte count comes from the debug log instead.
        SVNEventAction action = event.getAction();
        
        if (action == SVNEventAction.UPDATE_ADD)
        {
            status = new SVNUpdateStatus(event.getFile().getAbsolutePath(),
                    getSizeLog.getDataReceived(), SVNUpdateStatus.ADD);
            doStatusChanged(status);
        }
        else if (action == SVNEventAction.UPDATE_DELETE)
        {
            status = new SVNUpdateStatus(event.getFile().getAbsolutePath(),
                    getSizeLog.getDataReceived(), SVNUpdateStatus.DELETE);
            doStatusChanged(status);
        }
        else if (action == SVNEventAction.UPDATE_UPDATE)
        {
            status = new SVNUpdateStatus(event.getFile().getAbsolutePath(),
                    getSizeLog.getDataReceived(), SVNUpdateStatus.UPDATE);
            doStatusChanged(status);
        }
        else if (action == SVNEventAction.UPDATE_COMPLETED)
        {
            status = new SVNUpdateStatus(event.getFile().getAbsolutePath(),
                    getSizeLog.getDataReceived(), SVNUpdateStatus.COMPLETED);
            doStatusChanged(status);
        }
        else
        {
            // Every branch calls getAbsolutePath on event.getFile(), so each event reaching here
            // is expected to carry a file.
            status = new SVNUpdateStatus(event.getFile().getAbsolutePath(),
                    getSizeLog.getDataReceived(), SVNUpdateStatus.OTHER);
            doStatusChanged(status);
        }
        
    }
    
    /**
     * This method never throws, so no operation is cancelled through this handler.
     */
    public void checkCancelled() throws SVNCancelException
    {
    }
    
    /**
     * 添加监听器
     * @param listener 监听器
     */
    public void addListener(SVNUpdateListener listener)
    {
        listeners.add(listener);
    }
    
    /**
     * 状态改变时处理方法
     * 传入最新状态值
     */
    private void doStatusChanged(final SVNUpdateStatus status)
    {
        // Because each event gets its own thread, listener calls for successive events can run at
        // the same time and in any order.
        new Thread()
        {
            @Override
            public void run()
            {
                for (SVNUpdateListener listener : listeners)
                {
                    // All listeners of one event share this status object, while the status field
                    // is replaced by the next event.
                    listener.statusChanged(status);
                }
            }
        }.start();
    }
}
