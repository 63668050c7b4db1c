/*
 * String helpers: a null-or-empty check, a null-safe conversion for display, and string resource
 * lookup through the App instance.
 */
package com.gy.mbaselibrary.utils;

import com.gy.mbaselibrary.App;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    //用于界面显示：null显示为""
    public static String getUIStr(Object obj) {
        // Non-null values go through String.valueOf, so 1.5f becomes "1.5".
        return obj == null ? "" : String.valueOf(obj);
    }

    public static String getResourceString(int resId) {
        // Requires App to have been created, since getInstance is null before that.
        return App.getInstance().getString(resId);
    }
}
