package com.mitavio.service.network.svn;

/**
 * 更新状态<br>
 */
public class SVNUpdateStatus
{
    // 增加
    public static final String	ADD			= "ADD";
    // 删除
    public static final String	DELETE		= "DELETE";
    // 更新
    public static final String	UPDATE		= "UPDATE";
    // 完成
    public static final String	COMPLETED	= "COMPLETED";
    // 取消
    public static final String	CANCEL		= "CANCEL";
    // 其他
    public static final String	OTHER		= "OTHER";
    // 文件名
    private String				fileName;
    // 传输大小
    private double				transferedSize;
    // 状态
    private String				type;
    
    /**
     * 设置参数
     * @param fileName 文件名
     * @param transferedSize 已更新大小
     * @param type 状态
     */
    public SVNUpdateStatus(String fileName, double transferedSize, String type)
    {
        // type should be one of the constants above, and COMPLETED is matched ignoring case.
        // transferedSize is the total number of bytes received when the event fired, not the size
        // of this file.
        this.fileName = fileName;
        this.transferedSize = transferedSize;
        this.type = type;
    }
    
    /**
     * 获取文件名
     * @return
     */
    public String getFileName()
    {
        return fileName;
    }
    
    /**
     * 获取传输大小
     * @return
     */
    public double getTransferedSize()
    {
        return transferedSize;
    }
    
    /**
     * 获取状态
     * @return
     */
    public String getType()
    {
        return type;
    }
    
    /**
     * 设置状态
     * @param type
     */
    public void setType(String type)
    {
        this.type = type;
    }
}
