/*
 * Each getter reads its android.os.Build field afresh on every call; nothing is cached, and there
 * are no parameters or state.
 */
package com.ralrevel.tpsbwz.util;

import android.os.Build;

/**
 * The device's model, brand and Android version.
 */
public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
