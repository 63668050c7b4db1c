/*
 * Extracts the file name and the extension from a path that uses '/' separators.
 */
package com.gy.mbaselibrary.utils;

/**
 * 文件路径工具
 */
public class FileUtil {

    //扩展名（不含点），没有扩展名时返回""
    public static String getFileType(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        // Only the last dot counts: "a/b.tar.gz" gives "gz", and "a/README" gives "".
        return index < 0 ? "" : name.substring(index + 1);
    }

    //路径中的文件名
    public static String getFileName(String path) {
        // When there is no slash, lastIndexOf returns -1 and the +1 makes it 0, so the whole path
        // is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
