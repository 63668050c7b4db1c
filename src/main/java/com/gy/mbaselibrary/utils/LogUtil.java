/*
 * Writes info-level messages under one fixed tag so all library logs can be filtered together.
 */
package com.gy.mbaselibrary.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "mbaselibrary";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
