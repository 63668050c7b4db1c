/*
 * Starts installing an APK file through the system installer, first sending the user to the
 * unknown-sources settings page when the app is not yet allowed to install packages.
 */
package com.gy.mbaselibrary.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 应用相关工具
 */
public class AppUtil {
    //未允许安装未知来源时打开设置页的请求码，在调用者的onActivityResult中处理
    private static final int REQUEST_INSTALL_PERMISSION = 10001;

    //安装apk，文件通过 包名+".provider" 的FileProvider提供给安装程序
    public static void installApk(Activity activity, File file) {
        // On Android 8.0 and later, without permission to install packages the method only opens
        // the settings page and returns; the caller has to call installApk again from
        // onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
            return;
        }
        // The manifest must declare a FileProvider with this authority and a path covering file,
        // or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts the
        // installer in its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
