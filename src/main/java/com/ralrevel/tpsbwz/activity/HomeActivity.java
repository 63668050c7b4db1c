/*
 * Builds the four-tab home screen and, on each creation, sends usage reports and a version check;
 * the version response arrives in success, which may show an upgrade dialog. Confirming the dialog
 * leads to a storage-access step that depends on API level. From R up it needs all-files access,
 * granted in system settings and checked again in onActivityResult. From M to below R it uses
 * runtime read/write permission, answered through EasyPermissions in onPermissionsGranted or
 * onPermissionsDenied, and below M no step is needed. Each route that gets access ends in
 * startVersion, which hands the URL kept in apkurl to VersionActivity.
 */
package com.ralrevel.tpsbwz.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.dialog.QuerenDialog;
import com.ralrevel.tpsbwz.entity.TabEntity;
import com.ralrevel.tpsbwz.fragment.ChachongFragment;
import com.ralrevel.tpsbwz.fragment.FirstpageFragment;
import com.ralrevel.tpsbwz.fragment.HistoryFragment;
import com.ralrevel.tpsbwz.fragment.MineFragment;
import com.ralrevel.tpsbwz.net.bean.GetVersionBean;
import com.ralrevel.tpsbwz.net.request.AppTaskRequest;
import com.ralrevel.tpsbwz.net.request.GetVersionRequest;
import com.ralrevel.tpsbwz.util.UserUtil;
import com.gy.mbaselibrary.utils.ToastUtil;
import com.gy.mbaselibrary.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Home screen with four tabs. On start it reports usage events and checks for a newer version. It
 * asks for storage access before handing the download URL to VersionActivity.
 */
public class HomeActivity extends ProjectBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Tab descriptors filled by setEntities; the entry at each index pairs with the fragment at
     * the same index.
     */
    private ArrayList<CustomTabEntity> entities;
    @BindView(R.id.ctl_home)
    CommonTabLayout ctl_home;
    /**
     * Set by the first back press and cleared exitTime ms later; a second press while it is true
     * exits.
     */
    private boolean isCanExit;
    /**
     * Length in milliseconds of the double-back window, so 5000 gives the user five seconds.
     */
    private final int exitTime=5000;
    /**
     * Created on the first newer-version response and reused for later responses.
     */
    private QuerenDialog versionDialog;
    /**
     * Download URL from the latest version response; startVersion may read it only after a
     * permission round trip, so it is set before the dialog is shown.
     */
    private String apkurl;
    /**
     * Code for the runtime read/write request, matched in onPermissionsGranted and
     * onPermissionsDenied.
     */
    private final int REQUEST_PERMISSION_READ_WRITE = 100;
    /**
     * Code for the all-files settings screen, matched in onActivityResult.
     */
    private final int REQUEST_ALLPERMISSION_CODE = 102;
    @Override
    protected void intScreen() {
        // From API 21 the status bar is made translucent, so the layout draws under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {Window window = getWindow();window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);}
    }
    @Override
    protected void initTitle() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setEntities();
        AppTaskRequest appTaskRequest=new AppTaskRequest(getCurrentContext(),null);
        // The new-user report is sent once; clearing the stored flag right after keeps later
        // launches from sending it again.
        if (UserUtil.getFirstload(getCurrentContext())){
            appTaskRequest.newUser();
            UserUtil.setFirstload(false,getCurrentContext());
        }
        // The live-user report is sent only while the stored flag is false, and the flag is set
        // right away so later launches skip it while it stays true.
        if (!UserUtil.getDayLive(getCurrentContext())){
            appTaskRequest.liveUser();
            UserUtil.setDayLive(true,getCurrentContext());
        }
        // Sent on every creation, with no stored flag.
        appTaskRequest.upApp();
        // Passing this as callback routes the response into success with CODE_GETVERSION.
        new GetVersionRequest(getCurrentContext(),this).getversion();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public <T> void success(int requestCode, String url, T info, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(requestCode, url, info, resultstring, obj, tagMap, params, headMap);
        // Responses with other codes get only the base class handling.
        if (requestCode == R.id.CODE_GETVERSION){
            GetVersionBean getVersionBean = (GetVersionBean) info;
            // Only a status of 0 with non-null data counts; anything else shows nothing.
            if (getVersionBean.getStatue()==0&&getVersionBean.getData()!=null){
                // The dialog appears only when the remote code is strictly greater: remote 13
                // against installed 12 shows it, while 12 against 12 does not.
                if(getVersionBean.getData().getVcode()>ProjectApp.getInstance().getVersionCode()){
                    apkurl=getVersionBean.getData().getDownloadurl();
                    if(versionDialog==null){
                        versionDialog=new QuerenDialog(getCurrentContext(), R.style.common_dialog_base);
                        versionDialog.getTv_confirm().setText("升级");
                    }
                     // A forced update blocks every way to close the dialog except confirming: it
                     // can't be cancelled, outside touches are ignored and the cancel button is
                     // hidden.
                     if(getVersionBean.getData().isIsfocuse()){
                         versionDialog.setCancelable(false);
                         versionDialog.setCanceledOnTouchOutside(false);
                         versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                             @Override
                             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                 // Returning true consumes every key event, the back key included.
                                 return true;
                             }
                         });
                        versionDialog.getTv_cancle().setVisibility(View.GONE);
                        versionDialog.setCandiss(false);
                    }
                    versionDialog.getTv_title().setText("检测到新版本");
                    // Replaced on each response, so a confirm always acts on the newest apkurl.
                    versionDialog.setXuanzeListener(new QuerenDialog.XuanzeListener() {
                        @Override
                        public void confirmListener(Object object) {
                            // From R the all-files check replaces the runtime storage permissions.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (Environment.isExternalStorageManager()) {
                                startVersion();
                            }else{
                                ToastUtil.showToast(getCurrentContext(),"请允许使用存储权限");
                                // Opens this package's page in system settings; on return
                                // onActivityResult checks access again instead of trusting the
                                // result code.
                                Intent mIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                mIntent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(mIntent, REQUEST_ALLPERMISSION_CODE);
                            }
                            }else{
                                // API 23 to 29 uses runtime permissions. A grant leads to
                                // onPermissionsGranted, which starts the download. Below 23 the
                                // permissions were granted at install.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    if (!EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
                                        // EasyPermissions shows the rationale as needed; the
                                        // answer comes back through onRequestPermissionsResult.
                                        EasyPermissions.requestPermissions(HomeActivity.this, "需要使用手机的读写权限", REQUEST_PERMISSION_READ_WRITE, perms);
                                    } else {
                                        startVersion();
                                    }
                                } else {
                                    startVersion();
                                }
                            }
                        }

                        @Override
                        public void cancleListener(Object object) {

                        }
                    });
                    versionDialog.show();

                }
            }
        }
    }
    /**
     * VersionActivity reads the URL under the key "apkurl"; apkurl holds the value from the last
     * newer-version response.
     */
    private void startVersion() {
        Bundle bundle=new Bundle();
        bundle.putString("apkurl",apkurl);
        goTo(VersionActivity.class,bundle);
    }

    /**
     * Four tabs and four fragments in the same order, so tab i shows fragment i inside fl_home;
     * reordering one list without the other mismatches them.
     */
    private void setEntities() {
        entities=new ArrayList<>();
        ArrayList<Fragment> mFragments=new ArrayList<>();
        entities.add(new TabEntity("首页",R.mipmap.shouye2,R.mipmap.shouye1));
        entities.add(new TabEntity("记录",R.mipmap.jilu2,R.mipmap.jilu1));
        entities.add(new TabEntity("我的",R.mipmap.wode2,R.mipmap.wode1));
        entities.add(new TabEntity("查重",R.mipmap.chachong2,R.mipmap.chachong1));
        mFragments.add(new FirstpageFragment());
        mFragments.add(new HistoryFragment());
        mFragments.add(new MineFragment());
        mFragments.add(new ChachongFragment());
        ctl_home.setTabData(entities, this, R.id.fl_home, mFragments);
    }

    @Override
    public void onBackPressed() {
        // A second press inside the window finishes this screen and then calls the app-wide exit.
        if(isCanExit){
            super.onBackPressed();
            ProjectApp.getInstance().exit();
        }else{
            // The first press only arms the flag and schedules its reset after exitTime.
            isCanExit=true;
            ToastUtil.showToast(this,"再按一次返回键退出发票查询APP");
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isCanExit=false;
                }
            },exitTime);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the read/write request code starts the download.
        if(requestCode==REQUEST_PERMISSION_READ_WRITE){
            startVersion();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_READ_WRITE){
            ToastUtil.showToast(getCurrentContext(),"获取存储权限失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The API check is repeated because isExternalStorageManager exists only from R.
        if (requestCode == REQUEST_ALLPERMISSION_CODE&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if (Environment.isExternalStorageManager()){
                startVersion();
            }else{
                ToastUtil.showToast(getCurrentContext(),"获取存储权限失败");
            }
        }
    }
}
