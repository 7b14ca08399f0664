package com.mitavio.service.network.svn;

/**
 * 更新监听<br>
 */
public interface SVNUpdateCheckoutProgressListener
{
    /**
     * 更新处理
     * @param progress
     */
    public void onCheckoutProgressChanged(int progress);
}
