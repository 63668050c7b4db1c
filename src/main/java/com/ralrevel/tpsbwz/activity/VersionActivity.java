/*
 * Runs a forced update: it downloads the APK from the "apkurl" extra with LoadApkTask, shows
 * progress, then installs or closes depending on the outcome. Status arrives as DownApkEvent
 * through EventBus, which is registered in initData and unregistered in onDestroy, where the task
 * is also cancelled. The back key is swallowed, so the user cannot leave while the update runs.
 */
package com.ralrevel.tpsbwz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.event.DownApkEvent;
import com.ralrevel.tpsbwz.task.LoadApkTask;
import com.gy.mbaselibrary.utils.AppUtil;
import com.gy.mbaselibrary.utils.ColorUtil;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//强制更新
public class VersionActivity extends ProjectBaseActivity {

    @BindView(R.id.progress)
    ProgressBar progress;
    private LoadApkTask loadApkTask;
    private String filePath;

    @Override
    protected void intScreen() {
        ScreenUtil.setWindowStatusBarColor(this, ColorUtil.getResourceColor(getCurrentContext(), R.color.half_transparent));
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle bundle) {
        EventBus.getDefault().register(this);
        String apkurl = getIntent().getStringExtra("apkurl");
        String fileName = UUID.randomUUID().toString() + ".apk";
        // The task gets only the file name; this full path is kept for the install step in
        // onActivityResult.
        filePath = getExternalFilesDir(null).getPath() + File.separator + "zhxd" + File.separator + "apk" + File.separator + fileName;
        loadApkTask = new LoadApkTask(getCurrentContext(), fileName);
        loadApkTask.execute(apkurl);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_version;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadApkTask != null) {
            loadApkTask.cancel(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadStatue(DownApkEvent downApkEvent) {
        if (downApkEvent.getStatue() == 3) {//正在下载
            // The progress pair holds done and total counts, shown as an integer percentage: 512
            // of 2048 gives 512*100/2048 = 25.
            progress.setProgress(downApkEvent.getProgress()[0] * 100 / downApkEvent.getProgress()[1]);
            if (progress.getVisibility() != View.VISIBLE) {
                progress.setVisibility(View.VISIBLE);
            }
        } else if (downApkEvent.getStatue() == 0) {//下载成功
            ToastUtil.showToast(getCurrentContext(), "下载成功，开始安装");
            AppUtil.installApk(VersionActivity.this, downApkEvent.getFile());
            finish();
        } else if (downApkEvent.getStatue() == 1) {//下载失败
            ToastUtil.showToast(getCurrentContext(), "更新失败");
            finish();
        } else if (downApkEvent.getStatue() == 2) {//下载取消
            ToastUtil.showToast(getCurrentContext(), "取消更新");
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both press and release of the back key are consumed, so this screen ends only through a
        // download outcome.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 10001 with RESULT_OK on API 26 and above, the APK at filePath is
        // installed only if this app may now request installs; otherwise, and whenever the result
        // is not OK, the screen closes with a toast.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getPackageManager().canRequestPackageInstalls()) {
                        //安装应用的逻辑
                        Uri fileUri = FileProvider.getUriForFile(getCurrentContext(), getPackageName() + ".provider",
                                                             new File(filePath));
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Read permission on the content URI lets the package installer open the
                        // APK through this app's FileProvider.
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                        startActivity(installIntent);
                    } else {
                        finish();
                        ToastUtil.showToast(getCurrentContext(), "未打开'安装未知来源'开关,无法安装,请打开后重试");
                    }
                }
            } else {
                finish();
                ToastUtil.showToast(getCurrentContext(), "未打开'安装未知来源'开关,无法安装,请打开后重试");
            }
        }
    }
}
