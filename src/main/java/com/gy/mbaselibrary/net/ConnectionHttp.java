/*
 * Reports whether the device currently has an active network that is connected.
 */
package com.gy.mbaselibrary.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接判断
 */
public class ConnectionHttp {

    //当前是否有已连接的网络
    public static boolean connection_Internet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is present but not connected, gives false.
        return info != null && info.isConnected();
    }
}
