/*
 * Recursion stops wherever listFiles returns null, as it does for plain files, and each
 * setWritable result is left unchecked.
 */
package com.mitavio.service.utils;

import java.io.File;

/**
 * 文件属性工具.
 */
public class FileAttriUtils {

    /**
     * 将文件, 或文件夹及其下所有内容设为可写, 以便删除工作拷贝中的只读文件.
     */
    public void setWriteAttri(File file) {
        file.setWritable(true);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                setWriteAttri(child);
            }
        }
    }
}
