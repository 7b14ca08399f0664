/*
 * Turns a byte count into checkout percentages. start launches a polling thread that divides the
 * received bytes of the shared debug log by the expected total, and pushes the capped result to
 * each registered listener. statusChanged, fed by the event handler, sets the completion flag that
 * makes the thread report 100 and exit. suspend and resume park and wake the thread through the
 * lock, and stop ends its loop.
 */
package com.mitavio.service.network.svn;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新监听代理类<br>
 * 用于更新进度及状态控制
 */
public class SVNUpdateCheckoutProgressAgent implements SVNUpdateListener
{
    //日志对象，用来获取svn传输数据尺寸
    private GetTransferedSizeDebugLog		getSizeLog				= null;
    
    //是否完成
    private boolean										isComplete				= false;
    
    //同步所用锁
    private final Object							lock								= new Object();
    
    //是否暂停
    private boolean										isSuspend					= false;
    
    //是否停止
    private boolean										isStop						= false;
    
    //进度更新线程
    private Thread updateProgressThread;
    public Thread getUpdateProgressThread() {
		return updateProgressThread;
	}
	//更新进度监听集合
    private List<SVNUpdateCheckoutProgressListener>	listeners	= new ArrayList<SVNUpdateCheckoutProgressListener>();
    
    /**
     * 增加监听
     * @param listener SVNUpdateCheckoutProgressListener
     */
    public void addCheckoutProgressListener(SVNUpdateCheckoutProgressListener listener)
    {
        listeners.add(listener);
    }

    /**
     * 通知进度状态改变
     * @param progress
     */
    public void progressChange(int progress)
    {
        for (SVNUpdateCheckoutProgressListener listener : listeners)
        {
            listener.onCheckoutProgressChanged(progress);
        }
    }
    
    /**
     * 构造方法
     */
    public SVNUpdateCheckoutProgressAgent(GetTransferedSizeDebugLog getSizeLog)
    {
        this.getSizeLog = getSizeLog;
    }
    
    /**
     * 
     * 开始监听<br>
     * 设置进度及通知进度状态
     * 
     */
    public void start(final long totalSize)
    {
        updateProgressThread = new Thread()
        {
            public void run()
            {
                while (!isStop)
                {
                    // The pause is checked once per loop pass, so a suspend takes effect on the
                    // next pass, and the wait ends on the notify in resume.
                    if (isSuspend)
                    {
                        synchronized (lock)
                        {
                            try
                            {
                                lock.wait();
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This is checked after waking from a pause, so a completion that arrived
                    // during the pause still ends the loop with 100.
                    if (isComplete)
                    {
                        progressChange(100);
                        break;
                    }
                    
                    // For example, 2,500 bytes received of a 10,000 total gives 25. A totalSize of
                    // 0 gives NaN, which casts to 0, or Infinity, which casts to Integer.MAX_VALUE
                    // and is then capped to 100.
                    int progress = (int)((getSizeLog.getDataReceived() / totalSize) * 100.0);
                    
                    progressChange((progress > 100) ? 100 : progress);
                    
                    try
                    {
                        // The loop polls about every 5 ms, so listeners are called at that rate
                        // even when the value is unchanged.
                        Thread.sleep(5);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    
                }
            }
        };
        
        updateProgressThread.start();
    }
    
    /**
     * 最新状态<br>
     */
    public void statusChanged(SVNUpdateStatus status)
    {
        // Only the COMPLETED type matters here, and every other status type is ignored.
        if (status.getType().equalsIgnoreCase(SVNUpdateStatus.COMPLETED))
        {
            isComplete = true;
        }
    }
    
    /**
     * 停止进度条更新
     */
    public void stop()
    {
    	// A thread parked in wait is woken first, since otherwise it would never reach the isStop
    	// check.
    	if (isSuspend)
    	{
    		resume();
    	}
    	this.isStop = true;
    }
    
    /**
     * 暂停进度条更新
     */
    public void suspend()
    {
        isSuspend = true;
    }
    
    /**
     * 重新开始进度条更新
     */
    public void resume()
    {
        isSuspend = false;
        synchronized (lock)
        {
            lock.notify();
        }
    }
}
