/*
 * Shows two grids of recognition types. Tapping a type opens a bottom choice dialog offering
 * camera, gallery or close, and for the two-column grid also manual entry. The choice stores the
 * type and action in fields and runs a permission check. Once access is in place, either at once
 * or through the EasyPermissions callbacks, startAction opens the image selector in camera or
 * multi-pick mode. The picked image paths come back in onActivityResult and go, with the stored
 * type, to the result screen. type and actionType must be set before any permission request,
 * because the callbacks and the result handler read them later.
 */
package com.ralrevel.tpsbwz.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.ChoseResultActivity;
import com.ralrevel.tpsbwz.activity.FpcyshouxieActivity;
import com.ralrevel.tpsbwz.adapter.ShibieAdapter;
import com.ralrevel.tpsbwz.adapter.TupianAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.base.ProjectBaseFragment;
import com.ralrevel.tpsbwz.bean.TypeBean;
import com.ralrevel.tpsbwz.dialog.ChayanxuanzeDialog;
import com.ralrevel.tpsbwz.dialog.ShibiexuanzeDialog;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class FirstpageFragment extends ProjectBaseFragment implements OnItemClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks, ShibiexuanzeDialog.ControlListener {

    @BindView(R.id.rv_shibie)
    RecyclerView rv_shibie;
    @BindView(R.id.rv_tupian)
    RecyclerView rv_tupian;

    /**
     * Local copy of the app-wide list shown in the two-column grid; positions reported for
     * TupianAdapter index into this list.
     */
    private List<TypeBean> tupianshibies = new ArrayList<>();
    private TupianAdapter chayanAdapter;
    private ChayanxuanzeDialog chayanxuanzeDialog;

    /**
     * Local copy of the list shown in the three-column grid; positions reported for ShibieAdapter
     * index into this list.
     */
    private List<TypeBean> shibies = new ArrayList<>();
    private ShibieAdapter shibieAdapter;
    private ShibiexuanzeDialog shibiexuanzeDialog;

    /**
     * Type of the item last chosen for camera or gallery, kept until onActivityResult passes it on
     * to the result screen.
     */
    private int type;
    /**
     * Chosen action: 100 for camera, 101 for gallery, -1 for manual entry; jianchaQuanxian and
     * startAction branch on it.
     */
    private int actionType;

    /**
     * The first two codes route EasyPermissions results, the next two identify image selector
     * results, and the last one identifies the system all-files access screen.
     */
    private final int REQUEST_PERMISSION_READ_WRITE = 1;
    private final int REQUEST_PERMISSION_CAMERA = 2;
    private final int REQUEST_CHOSEPICTURE = 101;
    private final int REQUEST_CAMERA = 100;
    // 需要所有权限
    private final int REQUEST_ALLPERMISSION_CODE = 302;

    @Override
    public int setLayout() {
        return R.layout.fragment_firstpage2;
    }

    @Override
    protected void mResume() {
        ((ProjectBaseActivity) getActivity()).changeStatusBarTextImgColor(true);
    }

    @Override
    protected void mPause() {
    }

    @Override
    public void lazyLoadData() {
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Image types are laid out in two columns and recognition types in three.
        rv_tupian.setLayoutManager(new GridLayoutManager(getCurrentContext(), 2));
        rv_shibie.setLayoutManager(new GridLayoutManager(getCurrentContext(), 3));
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setData(Bundle bundle) {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The selector is warmed up only when storage access is already granted; otherwise
        // onPermissionsGranted preloads it after a later read-write grant.
        if (EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
            ImageSelector.preload(getCurrentContext());
        }
        // The app's lists are copied into these fields, so both adapters work on lists owned by
        // this fragment.
        tupianshibies.addAll(ProjectApp.getInstance().getTupianshibies());
        chayanAdapter = new TupianAdapter(getCurrentContext(), tupianshibies, this, this);
        rv_tupian.setAdapter(chayanAdapter);

        shibies.addAll(ProjectApp.getInstance().getShibies());
        shibieAdapter = new ShibieAdapter(getCurrentContext(), shibies, this, this);
        rv_shibie.setAdapter(shibieAdapter);
    }

    @Override
    public void itemClickListener(View view, Class adapterClass, int position, Object data) {
        // The adapter class tells which grid was tapped, so the position is looked up in the
        // matching list.
        if (adapterClass == TupianAdapter.class) {
            final TypeBean type = tupianshibies.get(position);
            // Each dialog is built once and reused, but its listener is replaced on every tap so
            // that it captures the item just tapped.
            if (chayanxuanzeDialog == null) {
                chayanxuanzeDialog = new ChayanxuanzeDialog(getCurrentContext(), R.style.bottom_dialog_base);
            }
            chayanxuanzeDialog.setListener(new ChayanxuanzeDialog.ControlListener() {
                @Override
                public void controlListener(int choice) {
                    setChayanXuanze(type, choice);
                }
            });
            chayanxuanzeDialog.show();
        } else if (adapterClass == ShibieAdapter.class) {
            final TypeBean type = shibies.get(position);
            if (shibiexuanzeDialog == null) {
                shibiexuanzeDialog = new ShibiexuanzeDialog(getCurrentContext(), R.style.bottom_dialog_base);
            }
            shibiexuanzeDialog.setListener(new ShibiexuanzeDialog.ControlListener() {
                @Override
                public void controlListener(int choice) {
                    setShibieXuanze(type, choice);
                }
            });
            shibiexuanzeDialog.show();
        }
    }

    private void setShibieXuanze(TypeBean typeBean, int choice) {
        // Type and action are stored before the check because a grant can arrive later through a
        // callback, and startAction reads them then.
        if (choice == 0) {// 拍摄
            type = typeBean.getType();
            actionType = 100;
            shibiexuanzeDialog.dismiss();
            jianchaQuanxian();
        } else if (choice == 1) {// 选择图片
            type = typeBean.getType();
            actionType = 101;
            shibiexuanzeDialog.dismiss();
            jianchaQuanxian();
        } else if (choice == 2) {// 关闭
            shibiexuanzeDialog.dismiss();
        }
    }

    /**
     * Makes sure the access that actionType needs is available, then either calls startAction
     * directly or requests permissions and leaves the call to onPermissionsGranted.
     */
    private void jianchaQuanxian() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        String[] permsCamera = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // From Android 11 on, broad storage access is granted as all-files access in system
        // settings, so the runtime check here covers only the camera case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // 是否有相机权限
                if (actionType == 100) {
                    if (!EasyPermissions.hasPermissions(getCurrentContext(), permsCamera)){
                        EasyPermissions.requestPermissions(this, "拍照需要摄像头及读写权限",
                                REQUEST_PERMISSION_CAMERA, permsCamera);
                    }else {
                        startAction();
                    }
                } else {
                    // With all-files access held, the gallery needs nothing more.
                    startAction();
                }
            } else {
                // 申请获取存储权限
                ToastUtil.showToast(getCurrentContext(), "请允许使用存储权限");
                // Opens this app's all-files access page. onActivityResult acts only on the two
                // image selector codes, so after returning the user has to choose the action
                // again.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getCurrentContext().getPackageName()));
                startActivityForResult(intent, REQUEST_ALLPERMISSION_CODE);
            }
        } else {

            // Before Android 11, the camera needs storage plus camera permission and the gallery
            // needs storage only; each uses its own request code so that onPermissionsGranted
            // knows which path it is on.
            if (actionType == 100) {
                if (!EasyPermissions.hasPermissions(getCurrentContext(), permsCamera)) {
                    EasyPermissions.requestPermissions(this, "拍照需要摄像头及读写权限",
                            REQUEST_PERMISSION_CAMERA, permsCamera);
                } else {
                    startAction();
                }
            } else if (actionType == 101) {
                if (!EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
                    EasyPermissions.requestPermissions(this, "需要使用手机的读写权限",
                            REQUEST_PERMISSION_READ_WRITE, perms);
                } else {
                    startAction();
                }

            }
        }
    }

    /**
     * Handles the two-column grid dialog: choices 0 and 1 lead to the permission check, 3 opens
     * manual entry, and 2 only closes the dialog.
     */
    private void setChayanXuanze(TypeBean type, int choice) {
        if (choice == 0) {// 拍摄
            chayanxuanzeDialog.dismiss();
            this.type = type.getType();
            actionType = 100;
            jianchaQuanxian();
        } else if (choice == 1) {// 选择图片
            chayanxuanzeDialog.dismiss();
            this.type = type.getType();
            actionType = 101;
            jianchaQuanxian();
        } else if (choice == 3) {// 输入查询
            // Manual entry needs no images, so it skips the permission check and opens the entry
            // screen with the type.
            this.type = type.getType();
            actionType = -1;
            chayanxuanzeDialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type.getType());
            goTo(FpcyshouxieActivity.class, bundle);
        } else if (choice == 2) {// 关闭
            chayanxuanzeDialog.dismiss();
        }
    }

    @Override
    public <T> void success(int id, String url, T bean, String resultstring, Object extra,
                            Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(id, url, bean, resultstring, extra, tagMap, params, headMap);
    }

    @Override
    public void fail(int id, String url, Exception e, Object extra,
                     Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(id, url, e, extra, tagMap, params, headMap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_READ_WRITE) {
            // A read-write grant also preloads the selector, which setData skipped while access
            // was missing.
            ImageSelector.preload(getCurrentContext());
            startAction();
        } else if (requestCode == REQUEST_PERMISSION_CAMERA
                && EasyPermissions.hasPermissions(getCurrentContext(), Manifest.permission.CAMERA)) {
            // A grant of storage alone leaves the camera out; onPermissionsDenied tells the user.
            startAction();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_READ_WRITE) {
            // Only a toast is shown; type and actionType stay set for the next attempt.
            ToastUtil.showToast(getCurrentContext(), "获取读写权限失败");
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            ToastUtil.showToast(getCurrentContext(), "获取摄像头及读写权限失败");
        }
    }

    @Override
    public void controlListener(int choice) {
        if (choice == 0) {
            shibiexuanzeDialog.dismiss();
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
            if (!EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
                EasyPermissions.requestPermissions(this, "拍照需要摄像头及读写权限",
                        REQUEST_PERMISSION_CAMERA, perms);
            } else {
                startAction();
            }
        } else if (choice == 1) {
            shibiexuanzeDialog.dismiss();
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
                EasyPermissions.requestPermissions(this, "获取相册需要使用读写权限",
                        REQUEST_PERMISSION_READ_WRITE, perms);
            } else {
                startAction();
            }
        } else {
            shibiexuanzeDialog.dismiss();
        }
    }

    private void startAction() {
        // 100 % 100 is 0, which selects camera-only mode; 101 % 100 is 1, which selects the
        // gallery picker.
        if (actionType % 100 == 0) {
            ImageSelector.builder()
                    .setBackResource(R.mipmap.back_white)
                    .onlyTakePhoto(true)
                    .start(this, REQUEST_CAMERA);
        } else {
            // Gallery mode shows no camera tile and allows multi-select with preview, up to 9
            // images.
            ImageSelector.builder()
                    .setBackResource(R.mipmap.back_white)
                    .useCamera(false)
                    .setSingle(false)
                    .canPreview(true)
                    .setMaxSelectCount(9)
                    .start(this, REQUEST_CHOSEPICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both selector modes answer the same way, with a list of paths under the select_result
        // extra.
        if (requestCode == REQUEST_CHOSEPICTURE || requestCode == REQUEST_CAMERA) {
            // If no intent or no list comes back, nothing happens.
            if (data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                if (images != null) {
                    Bundle bun = new Bundle();
                    bun.putStringArrayList("images", images);
                    // type is the field set when the item was chosen, so the result screen knows
                    // which type the images belong to.
                    bun.putInt("type", type);
                    goTo(ChoseResultActivity.class, bun);
                }
            }
        }
    }
}
