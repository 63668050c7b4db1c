/*
 * Checks the update path. The test server publishes a version carrying the APK bytes, Home shows
 * the 检测到新版本 dialog once shared storage exists, and confirming starts VersionActivity with the
 * download URL. The tests follow a forced update to the installer intent and a byte-for-byte saved
 * file, and a download the server refuses to a 更新失败 toast. They also cover a device lacking
 * all-files access, which goes through the settings screen and then the unknown-sources request.
 * allFilesAccess must be set before the dialog is confirmed, since the confirm reads it.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.dialog.QuerenDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

public class VersionActivityTest extends AppTestBase {
    /**
     * Forty thousand bytes filled from the fixed seed 2, so every run serves and compares the same
     * content.
     */
    private static final byte[] APK = new byte[40_000];

    static {
        new Random(2).nextBytes(APK);
    }

    /** The all-files access switch of the system settings. */
    private static void allFilesAccess(boolean on) {
        AppOpsManager ops = app().getSystemService(AppOpsManager.class);
        // The mode is set for this app's uid and package, the pair the all-files access check
        // looks up.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app().getApplicationInfo().uid,
                app().getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The version dialog Home shows on a device with shared storage (Robolectric has none by default). */
    private static QuerenDialog versionDialog() {
        ShadowEnvironment.addExternalDir("emulated");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QuerenDialog);
        QuerenDialog dialog = (QuerenDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本", dialog.getTv_title().getText().toString());
        return dialog;
    }

    @Test
    public void forcedUpdateDownloadsTheApkWithProgressAndOpensTheInstaller() throws Exception {
        // true marks version 2 as forced, which hides the cancel button and keeps the dialog up
        // after confirm.
        server.publishVersion(2, true, APK);
        allFilesAccess(true);
        // Installs are allowed in advance, so VersionActivity goes straight to the installer
        // instead of asking for the unknown-sources setting as the last test sees.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        loginAsAdmin();
        QuerenDialog dialog = versionDialog();
        assertEquals(View.GONE, dialog.getTv_cancle().getVisibility());
        dialog.getTv_confirm().performClick();
        assertTrue("a forced update stays on screen", dialog.isShowing());
        Intent started = nextStarted();
        // The URL ends in /download/2.apk, the published version number.
        assertTrue(started.getStringExtra("apkurl").endsWith("/download/2.apk"));

        VersionActivity version = open(started);
        waitFor(version::isFinishing);
        assertEquals("下载成功，开始安装", ShadowToast.getTextOfLatestToast());
        ProgressBar progress = version.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The bar stands at 100 once the whole file has been received.
        assertEquals(100, progress.getProgress());
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI of the app's own provider authority; its last segment
        // is the file name under zhxd/apk, whose bytes must equal APK.
        assertEquals("com.ralrevel.tpsbwz.provider", install.getData().getAuthority());
        File apk = new File(app().getExternalFilesDir(null), "zhxd/apk/" + install.getData().getLastPathSegment());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aDownloadTheServerRefusesIsAFailureAndNothingIsInstalled() throws InterruptedException {
        server.publishVersion(2, false, APK);
        // Version 2 is published but the screen is asked for 9.apk, which the server refuses, so
        // the download fails.
        VersionActivity version = open(new Intent(app(), VersionActivity.class)
                .putExtra("apkurl", "http://server.example/apps/download/9.apk"));
        waitFor(version::isFinishing);
        Thread.sleep(300); // the task's own end reaches the screen too
        // runFor(0) then lets what the finished task posted run, so the toast read next is its
        // final one.
        runFor(0);
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        // Nothing starts, so no installer opens after a failed download.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void updateAsksForAllFilesAccessThenForLeaveToInstall() {
        // A version 3 that is not forced keeps the cancel button, and with access off the confirm
        // first asks for it.
        server.publishVersion(3, false, APK);
        allFilesAccess(false);
        HomeActivity home = loginAsAdmin();
        QuerenDialog dialog = versionDialog();
        assertEquals(View.VISIBLE, dialog.getTv_cancle().getVisibility());
        dialog.getTv_confirm().performClick();
        assertEquals("请允许使用存储权限", ShadowToast.getTextOfLatestToast());
        // The settings screen is started from Home for a result, with this app's package: URI.
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals("package:com.ralrevel.tpsbwz", settings.intent.getDataString());

        allFilesAccess(true);
        // Access is granted before the result comes back, so Home carries on and starts
        // VersionActivity.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        VersionActivity version = open(nextStarted());
        waitFor(version::isFinishing);
        // Installs are not allowed here, so once the screen finishes it has asked for the
        // unknown-sources setting with request code 10001.
        ShadowActivity.IntentForResult leave = shadowOf(version).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, leave.intent.getAction());
        assertEquals(10001, leave.requestCode);
    }
}
