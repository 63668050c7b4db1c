/*
 * Shows one recognition task passed in by intent: its local image, plus the recognized text that
 * initData builds from the task status, parsing the stored JSON content when needed. The overflow
 * button opens a pop-up with export and delete actions. Delete asks for confirmation, then sends a
 * single-task delete request; a successful reply in success posts a TaskDeleteSingleEvent and
 * closes the screen. Export checks storage access, then writes the shown text to a new .txt file
 * on a worker thread. Back on the main thread it opens a share dialog for that file, and shareFile
 * and typeBean carry state between these steps.
 */
package com.ralrevel.tpsbwz.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.bean.ImageWordBean;
import com.ralrevel.tpsbwz.bean.TaskBean;
import com.ralrevel.tpsbwz.bean.TypeBean;
import com.ralrevel.tpsbwz.dialog.QuerenDialog;
import com.ralrevel.tpsbwz.dialog.WenjianShareDialog;
import com.ralrevel.tpsbwz.event.TaskDeleteSingleEvent;
import com.ralrevel.tpsbwz.net.bean.BaseBean;
import com.ralrevel.tpsbwz.net.request.TpzwzTaskDeleteSingleRequest;
import com.ralrevel.tpsbwz.pop.ActionPop;
import com.gy.mbaselibrary.glidetransform.GlideRoundTransform;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;
import com.gy.mbaselibrary.utils.UIUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class TpzwzTaskinfoActivity extends ProjectBaseActivity implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.v_bar)
    View v_bar;
    @BindView(R.id.ib_right)
    ImageButton ib_right;
    @BindView(R.id.iv_locationpicture)
    ImageView iv_locationpicture;
    private RequestOptions headOptions;
    private ActionPop actionPop;
    private TaskBean task;
    private QuerenDialog querenDialog;
    private File shareFile;
    private TypeBean typeBean;
    private WenjianShareDialog wenjianShareDialog;
    /**
     * On Lollipop and above the status bar is made translucent and its icon colour switched, so
     * content can run under it; the v_bar spacer in initView makes up that height.
     */
    @Override
    protected void intScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            changeStatusBarTextImgColor(true);
        }
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.LayoutParams layoutParams = v_bar.getLayoutParams();
            // The spacer gets the status bar height only on the API levels where intScreen made
            // the bar translucent, so older versions keep the layout's own height.
            layoutParams.height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
        ib_right.setImageResource(R.mipmap.more_black);
        tv_middle.setText("识别详情");

    }

    @Override
    protected void initData(Bundle bundle) {
        // The task comes as a Serializable extra under the key "task"; every later step
        // dereferences it, so the caller must always supply it.
        task = (TaskBean) getIntent().getSerializableExtra("task");
        headOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(5, GlideRoundTransform.TransType.TYPE_TOP_RIGHT)));
        // Keeps the first type entry whose type equals the task's type; if none matches, typeBean
        // stays null and shengchengWenjian refuses to export.
        for (int i = 0; i < ProjectApp.getInstance().getTupianshibies().size(); i++) {
            if (ProjectApp.getInstance().getTupianshibies().get(i).getType() == task.getType()) {
                typeBean = ProjectApp.getInstance().getTupianshibies().get(i);
                break;
            }
        }
        Glide.with(getCurrentContext())
                .load(task.getLocalfile())
                .error(R.mipmap.tupianjiazai)
                .into(iv_locationpicture);
        // Status 0 means recognition is still running and 1 means done; any other value, such as
        // the -1 that daochu checks, is shown as failure.
        if (task.getStatue() == 0) {
            tv_info.setText("正在识别");
        } else if (task.getStatue() == 1) {
            // A finished task may hold only raw JSON in its content. It is parsed once into
            // ImageWordBean and stored back on the task, so the checks below and later calls see
            // it.
            if (task.getImageword() == null && !StringUtil.isEmpty(task.getContent())) {
                Gson gson = new Gson();
                ImageWordBean imageWordBean = gson.fromJson(task.getContent(), ImageWordBean.class);
                task.setImageword(imageWordBean);
            }
            // A missing parse result, response or detection list shows the empty-result text
            // instead of throwing.
            if (task.getImageword() == null || task.getImageword().getResponse() == null || task.getImageword().getResponse().getTextDetections() == null) {
                tv_info.setText("空空如也");
            } else {
                StringBuilder result = new StringBuilder();
                // Joins each detection's text with newlines and none before the first, so
                // detections "A" and "B" give "A\nB"; export later writes this same text.
                for (int i = 0; i < task.getImageword().getResponse().getTextDetections().size(); i++) {
                    if (i > 0) {
                        result.append("\n");
                    }
                    result.append(task.getImageword().getResponse().getTextDetections().get(i).getDetectedText());
                }
                tv_info.setText(result.toString());
            }
        } else {
            tv_info.setText("识别失败");
        }
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected int setContentView() {
        return R.layout.activity_tpzwz_taskinfo;
    }


    @OnClick(R.id.ib_back)
    void back() {
        finish();
    }

    @OnClick(R.id.iv_locationpicture)
    void showPicture() {
        // Opens the full-size viewer only when the local path is set and the file still exists on
        // disk; otherwise the tap does nothing.
        if (task != null && !StringUtil.isEmpty(task.getLocalfile()) && new File(task.getLocalfile()).exists()) {
            Bundle bundle = new Bundle();
            bundle.putString("imageurl", task.getLocalfile());
            goTo(ImageShowActivity.class, bundle);
        }
    }

    @OnClick(R.id.ib_right)
    void more() {
        // The pop-up and its two listeners are created once and reused; each action dismisses the
        // pop-up before it runs.
        if (actionPop == null) {
            View pop_view = getLayoutInflater().inflate(R.layout.pop_action, null);
            actionPop = new ActionPop(getCurrentContext(), pop_view);
            pop_view.findViewById(R.id.tv_daochu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionPop.dismiss();
                    daochu();
                }
            });
            pop_view.findViewById(R.id.tv_shanchu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionPop.dismiss();
                    shanchu();
                }
            });
        }
        // Anchored under the overflow button, shifted 210 pixels left and 10 pixels down.
        actionPop.showAsDropDown(ib_right, -210, 10);
    }

    private void shanchu() {
        if (querenDialog == null) {
            querenDialog = new QuerenDialog(getCurrentContext(), R.style.common_dialog_base);
        }
        querenDialog.setTitle("是否确认删除\n删除后不可恢复");
        querenDialog.show();
        // The reused dialog gets a fresh listener on every call, so confirming sends one delete
        // request for this task with the current user's id and token; cancel does nothing.
        querenDialog.setXuanzeListener(new QuerenDialog.XuanzeListener() {
            @Override
            public void confirmListener(Object response) {
                // This progress dialog is hidden in success or fail once a reply with the delete
                // request's id arrives.
                showNetDialog();
                new TpzwzTaskDeleteSingleRequest(getCurrentContext(), TpzwzTaskinfoActivity.this)
                        .taskDelete(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken(), task.getTaskid());
            }

            @Override
            public void cancleListener(Object response) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw permission result to EasyPermissions, which then calls
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Request code for the runtime storage request that daochu makes below Android 11;
     * onPermissionsDenied shows its toast only for this code.
     */
    private final int REQUEST_PERMISSION_READ_WRITE = 1;

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_READ_WRITE) {
            ToastUtil.showToast(getCurrentContext(), "获取读写权限失败");
        }
    }

    @Override
    public <T> void success(int id, String url, T t, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(id, url, t, resultstring, obj, tagMap, params, headMap);
        // Only replies to the single-delete request are handled here; other ids go through the
        // base class alone.
        if (id == R.id.CODE_TPZWZTASKDELETESINGLE) {
            hideNetDialog();
            BaseBean baseBean = (BaseBean) t;
            // A reply statue of 0 counts as success. The posted event carries the task id so other
            // screens can drop the task, and then this screen closes; any other value shows the
            // server's message.
            if (baseBean.getStatue() == 0) {
                ToastUtil.showToast(getCurrentContext(), "删除成功");
                EventBus.getDefault().post(new TaskDeleteSingleEvent(task.getTaskid()));
                finish();
            } else {
                ToastUtil.showToast(getCurrentContext(), baseBean.getMessage());
            }
        }
    }

    @Override
    public void fail(int id, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(id, url, e, obj, tagMap, params, headMap);
        if (id == R.id.CODE_TPZWZTASKDELETESINGLE) {
            hideNetDialog();
        }
    }

    void daochu() {
        // Only finished tasks export. From Android 11 (API 30) all-files access is checked, and if
        // it is missing the system settings page for this package opens. Older versions request
        // the two storage permissions at runtime. The file is generated at once only when access
        // is already held.
        if (task.getStatue() == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    shengchengWenjian();
                } else {
                    ToastUtil.showToast(getCurrentContext(), "请允许使用存储权限");
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getCurrentContext().getPackageName()));
                    startActivityForResult(intent, REQUEST_ALLPERMISSION_CODE);
                }

            } else {
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
                    EasyPermissions.requestPermissions(this, "需要使用手机的读写权限", REQUEST_PERMISSION_READ_WRITE, perms);
                } else {
                    shengchengWenjian();
                }
            }
        } else if (task.getStatue() == -1) {
            ToastUtil.showToast(getCurrentContext(), "识别失败");
        } else if (task.getStatue() == 0) {
            ToastUtil.showToast(getCurrentContext(), "还未识别完成，请稍候");
        }
    }

    /**
     * Request code for the all-files-access settings screen started in daochu.
     */
    private final int REQUEST_ALLPERMISSION_CODE = 302;

    private void fenxiangwenjian() {
        if (wenjianShareDialog == null) {
            // Built once at full screen width and aligned to the bottom; the listener reads
            // shareFile at click time, so it shares the most recently generated file.
            wenjianShareDialog = new WenjianShareDialog.Builder(getCurrentContext()).setWidth(ScreenUtil.getScreenWidth(getCurrentContext())).setGravity(Gravity.BOTTOM).create().setConfirmListener(new WenjianShareDialog.ShareListener() {
                @Override
                public void shareListener(int type, Object object) {
                    if (shareFile == null) return;
                    Uri fileUri = null;
                    // From Android 7 (API 24) a file URI may not be handed to other apps, so a
                    // content URI from the "<package>.provider" authority is used. If that lookup
                    // throws, fileUri stays null and the intent carries no usable stream.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            fileUri = FileProvider.getUriForFile(getApplicationContext(), ProjectApp.getInstance().getPackageName() + ".provider", shareFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        fileUri = Uri.fromFile(shareFile);
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.setType("text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Types 0 and 1 pin the intent to one of two fixed package names; any other
                    // type leaves it open to every app that takes text/plain.
                    if (type == 0) {
                        intent.setPackage("com.tencent.mm");
                    } else if (type == 1) {
                        intent.setPackage("com.tencent.mobileqq");
                    }
                    // If no activity resolves, the pinned app counts as not installed and a
                    // matching toast appears; unpinned types show nothing.
                    if (intent.resolveActivity(getCurrentContext().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        if (type == 0) {
                            ToastUtil.showToast(getCurrentContext(), "微信未安装");
                        } else if (type == 1) {
                            ToastUtil.showToast(getCurrentContext(), "QQ未安装");
                        }
                    }
                }
            });
        }
        wenjianShareDialog.show();
    }

    private void shengchengWenjian() {
        // Repeats the status check and needs typeBean, because its abbreviation starts the file
        // name.
        if (task.getStatue() != 1) {
            return;
        }
        if (typeBean == null) {
            return;
        }
        showNetDialog("正在生成文件");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The path is <external files dir>/tpzwz/text/<abbreviation><random UUID>.txt,
                    // so each export makes a new file rather than overwriting an earlier one.
                    shareFile = new File(getExternalFilesDir(null).getPath() + File.separator + "tpzwz" + File.separator + "text" + File.separator + typeBean.getAbbreviation() + UUID.randomUUID().toString() + ".txt");
                    shareFile.getParentFile().mkdirs();
                    shareFile.createNewFile();
                    try (FileWriter fileWriter = new FileWriter(shareFile);
                         BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                        // Writes the text shown in tv_info, trimmed, not a fresh read of the task.
                        bufferedWriter.write(tv_info.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrowing sends write failures to the outer catch, so the failure toast
                        // appears and the share dialog never opens.
                        throw e;
                    }
                    // Dialog changes are posted to the main thread, and the share dialog opens
                    // only after the file is written and closed.
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            hideNetDialog();
                            fenxiangwenjian();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            hideNetDialog();
                            ToastUtil.showToast(getCurrentContext(), "生成文件失败");
                        }
                    });
                }
            }
        }.start();
    }
}
