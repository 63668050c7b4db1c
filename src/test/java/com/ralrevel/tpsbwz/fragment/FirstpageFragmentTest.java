/*
 * Checks how the first page's type grids turn a chosen picture into a ChoseResultActivity start.
 * Each test signs in with storage and camera granted, sets the all-files app op, taps a type to
 * open its source dialog, then answers the album or camera. The cases are two album pictures for
 * type 103 and a camera photo for type 301. Two more cover a camera refusal that starts nothing,
 * and missing all-files access, which opens the settings screen while the cancel entry of a dialog
 * still closes it.
 */
package com.ralrevel.tpsbwz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.ChoseResultActivity;
import com.ralrevel.tpsbwz.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FirstpageFragmentTest extends AppTestBase {
    /**
     * Set by signIn before each test, so every tap and picker answer targets the same Home.
     */
    private HomeActivity home;

    @Before
    public void signIn() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home = loginAsAdmin();
    }

    /** SDK 35 asks for all-files access (Environment.isExternalStorageManager: an app op). */
    private static void allFilesAccess(boolean allowed) {
        // The storage dir gives the device a shared storage volume, and the mode is set for this
        // process's uid and the app's package.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Taps the type at position in the grid and returns the dialog it opens. */
    private Dialog tapType(int grid, int position) {
        RecyclerView rv = home.findViewById(grid);
        // The grid's view holder must be bound, so the position has to be laid out; the click
        // opens the dialog that is returned.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void albumPicturesOfAnInvoiceTypeOpenTheChosenResult() {
        allFilesAccess(true);
        File a = pictureOf("a.png", "Invoice No: 1"), b = pictureOf("b.png", "Invoice No: 2");
        tapType(R.id.rv_shibie, 0).findViewById(R.id.tv_xiangce).performClick();
        answerPicker(home, a, b);
        Intent next = nextStarted();
        assertEquals(ChoseResultActivity.class.getName(), next.getComponent().getClassName());
        // Position 0 of rv_shibie is type 103.
        assertEquals(103, next.getIntExtra("type", 0));
        // Both pictures travel in the images extra; they are compared as sets, so their order is
        // not checked.
        assertEquals(Set.of(a.getPath(), b.getPath()), new HashSet<>(next.getStringArrayListExtra("images")));
    }

    @Test
    public void cameraPhotoOfAPictureToTextTypeOpensTheChosenResult() {
        allFilesAccess(true);
        tapType(R.id.rv_tupian, 1).findViewById(R.id.tv_paizhao).performClick();
        File photo = pictureOf("photo.png", "Hello");
        answerPicker(home, photo);
        Intent next = nextStarted();
        // Position 1 of rv_tupian is type 301.
        assertEquals(301, next.getIntExtra("type", 0));
        List<String> images = next.getStringArrayListExtra("images");
        assertEquals(1, images.size());
        // Only the length is compared, so the image may live under another path than the picture
        // that was answered.
        assertEquals(photo.length(), new File(images.get(0)).length());
    }

    @Test
    public void storageGrantedButTheCameraRefusedTakesNoPhoto() {
        allFilesAccess(true);
        // The camera is denied while storage stays granted, so the tap asks for permissions.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        tapType(R.id.rv_tupian, 0).findViewById(R.id.tv_paizhao).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        nextStarted(); // the system's permission prompt, answered below
        // The answer grants the first two requested permissions and denies the third.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Idling lets the result handler run and show its toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取摄像头及读写权限失败", ShadowToast.getTextOfLatestToast());
        // No camera or result screen starts after a refusal.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withoutAllFilesAccessTheSettingsOpenAndCancelCloses() {
        allFilesAccess(false);
        tapType(R.id.rv_shibie, 1).findViewById(R.id.tv_xiangce).performClick();
        // Without all-files access the album tap toasts and starts the all-files settings screen
        // instead of the picker.
        assertEquals("请允许使用存储权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, nextStarted().getAction());
        // Another type's dialog still opens, and its cancel entry dismisses it.
        Dialog dialog = tapType(R.id.rv_tupian, 0);
        dialog.findViewById(R.id.tv_quxiao).performClick();
        assertFalse(dialog.isShowing());
    }
}
