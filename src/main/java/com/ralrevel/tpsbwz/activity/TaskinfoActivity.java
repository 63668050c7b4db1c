/*
 * Shows the details of one task passed in the launching intent and lets the user delete it or
 * export it as a spreadsheet. initData reads the task, chooses header text, status image and list
 * rows from the task type's hundreds digit and its status, and fills the infos list that the
 * adapter displays; it also looks up the matching type entry in two app-wide lists for the title
 * image and for typeBean. The top-right popup leads either to a confirm dialog and a delete
 * request, whose success posts an event and closes the screen, or to export. Export checks storage
 * access, writes infos on a worker thread into a two-row xlsx file held in shareFile, then opens a
 * dialog that sends that file through a share intent. Export depends on initData having set
 * typeBean and filled infos.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.adapter.TaskinfoAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.bean.TaskBean;
import com.ralrevel.tpsbwz.bean.TaskInfoBean;
import com.ralrevel.tpsbwz.bean.TaskInfoItemBean;
import com.ralrevel.tpsbwz.bean.TypeBean;
import com.ralrevel.tpsbwz.dialog.QuerenDialog;
import com.ralrevel.tpsbwz.dialog.WenjianShareDialog;
import com.ralrevel.tpsbwz.event.TaskDeleteSingleEvent;
import com.ralrevel.tpsbwz.net.bean.BaseBean;
import com.ralrevel.tpsbwz.net.request.TaskDeleteSingleRequest;
import com.ralrevel.tpsbwz.pop.ActionPop;
import com.gy.mbaselibrary.glidetransform.GlideRoundTransform;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;
import com.gy.mbaselibrary.utils.UIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the permission results forwarded in
 * onRequestPermissionsResult come back to this activity.
 */
public class TaskinfoActivity extends ProjectBaseActivity implements View.OnClickListener,
        OnItemClickListener, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.rv_info)
    RecyclerView rv_info;
    @BindView(R.id.ib_right)
    ImageButton ib_right;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.iv_title)
    ImageView iv_title;
    @BindView(R.id.iv_locationpicture)
    ImageView iv_locationpicture;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.v_bar)
    View v_bar;
    @BindView(R.id.iv_statue)
    ImageView iv_statue;
    /**
     * Built on the first tap of the right button and reused after that.
     */
    private ActionPop actionPop;
    private TaskinfoAdapter taskinfoAdapter;
    /**
     * Caches on disk and rounds corners with radius 5 of type TYPE_TOP_RIGHT; it is built in
     * initData before any load that applies it.
     */
    private RequestOptions headOptions;
    private TaskBean task;
    /**
     * The adapter holds this same list instance, so rows added here need notifyDataSetChanged;
     * export reads it later, and its order becomes the column order of the file.
     */
    private List<TaskInfoBean> infos = new ArrayList<>();
    private QuerenDialog querenDialog;
    private WenjianShareDialog wenjianShareDialog;
    /**
     * Request code passed to EasyPermissions in daochu and checked in onPermissionsDenied.
     */
    private final int REQUEST_PERMISSION_READ_WRITE = 1;
    /**
     * Stays null when neither app-wide list has an entry whose type equals the task type; export
     * then returns without a message.
     */
    private TypeBean typeBean;
    /**
     * Request code used when daochu opens the all-files-access settings screen.
     */
    private final int REQUEST_ALLPERMISSION_CODE = 102;

    @Override
    protected int setContentView() {
        return R.layout.activity_taskinfo;
    }

    @Override
    protected void intScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//如果 API level 是大于等于 21(安卓5.0) 时
            //使状态栏透明
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            changeStatusBarTextImgColor(true);
        }
    }

    @Override
    protected void initView() {
        rv_info.setLayoutManager(new LinearLayoutManager(getCurrentContext()));
        // The placeholder view takes the status bar height because intScreen made the status bar
        // translucent under the same API check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//如果 API level 是大于等于 21(安卓5.0) 时
            //占位视图高度设为状态栏高度
            ViewGroup.LayoutParams lp = v_bar.getLayoutParams();
            lp.height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
        ib_right.setImageResource(R.mipmap.more_black);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every branch below dereferences task, so the launching intent must carry a TaskBean
        // under "task".
        task = (TaskBean) getIntent().getSerializableExtra("task");
        headOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(5, GlideRoundTransform.TransType.TYPE_TOP_RIGHT)));
        // The adapter gets the live list and this activity as both listener arguments;
        // itemClickListener and onClick are empty, so clicks on rows do nothing here.
        taskinfoAdapter = new TaskinfoAdapter(getCurrentContext(), infos, this, this);
        rv_info.setAdapter(taskinfoAdapter);
        // The hundreds digit picks the family: type 105 gives 105 / 100 = 1 and the recognition
        // branch, 203 gives 2 and the check branch. Any other quotient, such as 0 for type 42,
        // sets no header text and leaves the list empty.
        if (task.getType() / 100 == 1) {
            tv_middle.setText("识别详情");
            // Status 1 fills real rows; -1 shows the error title and reasons text; every other
            // status shows the in-progress text. The last two both add ten "----" rows.
            if (task.getStatue() == 1) {
                tv_title.setVisibility(View.GONE);
                tv_content.setText("本平台仅提供票据识别的识别结果");
                Glide.with(getCurrentContext()).load(R.mipmap.shibiechenggong).apply(headOptions).into(iv_statue);
                // When the item bean is null the list stays empty even though the status is 1.
                if (task.getTaskInfoItemBean() != null) {
                    for (int i = 0; i < task.getTaskInfoItemBean().getSingleInvoiceInfos().size(); i++) {
                        TaskInfoItemBean.SingleInvoiceInfosBean bean = task.getTaskInfoItemBean().getSingleInvoiceInfos().get(i);
                        TaskInfoBean taskInfoBean = new TaskInfoBean(bean.getName(), bean.getValue());
                        infos.add(taskInfoBean);
                    }
                }
            } else if (task.getStatue() == -1) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText("票据识别异常原因有：");
                tv_content.setText(StringUtil.getResourceString(R.string.shibieyichangyuanyin));
                Glide.with(getCurrentContext()).load(R.mipmap.shibieyichang).apply(headOptions).into(iv_statue);
                for (int i = 0; i < 10; i++) {
                    TaskInfoBean taskinfo = new TaskInfoBean("----", "----");
                    infos.add(taskinfo);
                }
            } else {
                tv_title.setVisibility(View.GONE);
                tv_content.setText("票据正在识别，请刷新列表页获取最新状态");
                Glide.with(getCurrentContext()).load(R.mipmap.zhengzaishibie).apply(headOptions).into(iv_statue);
                for (int i = 0; i < 10; i++) {
                    TaskInfoBean taskinfo = new TaskInfoBean("----", "----");
                    infos.add(taskinfo);
                }
            }
        } else if (task.getType() / 100 == 2) {
            tv_middle.setText("查验详情");
            if (task.getStatue() == 1) {
                tv_title.setVisibility(View.GONE);
                tv_content.setText("本平台仅提供票据查验的查验结果");
                Glide.with(getCurrentContext()).load(R.mipmap.chayanchenggong).apply(headOptions).into(iv_statue);
                if (task.getCheckBean() != null) {//查验详情
                    // Converts the check response's invoice into rows and sorts them with
                    // TaskInfoBean's own ordering, which then fixes the exported column order.
                    ArrayList<TaskInfoBean> chayanInfo = TaskInfoBean.checkbean2infoben(task.getCheckBean().getResponse().getInvoice());
                    Collections.sort(chayanInfo);
                    infos.addAll(chayanInfo);
                    taskinfoAdapter.notifyDataSetChanged();
                }
            } else if (task.getStatue() == -1) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText("发票查验异常原因有：");
                tv_content.setText(StringUtil.getResourceString(R.string.chaxunyichangyuanyin));
                Glide.with(getCurrentContext()).load(R.mipmap.chayanyichang).apply(headOptions).into(iv_statue);
                for (int i = 0; i < 10; i++) {
                    TaskInfoBean taskinfo = new TaskInfoBean("----", "----");
                    infos.add(taskinfo);
                }
            } else {
                tv_title.setVisibility(View.GONE);
                tv_content.setText("发票正在查验，请刷新列表页获取最新状态");
                Glide.with(getCurrentContext()).load(R.mipmap.zhengzaichayan).apply(headOptions).into(iv_statue);
                for (int i = 0; i < 10; i++) {
                    TaskInfoBean taskinfo = new TaskInfoBean("----", "----");
                    infos.add(taskinfo);
                }
            }
        }
        // One refresh after whichever branch filled infos.
        taskinfoAdapter.notifyDataSetChanged();
        // Scans the recognition list first and then the second list, stopping at the first match
        // in each. If both lists hold the type, the second loop overwrites both the title image
        // and typeBean, so the later list wins.
        for (int i = 0; i < ProjectApp.getInstance().getTupianshibies().size(); i++) {
            if (ProjectApp.getInstance().getTupianshibies().get(i).getType() == task.getType()) {
                Glide.with(getCurrentContext()).load(ProjectApp.getInstance().getTupianshibies().get(i).getZhangId()).into(iv_title);
                this.typeBean = ProjectApp.getInstance().getTupianshibies().get(i);
                break;
            }
        }
        for (int i = 0; i < ProjectApp.getInstance().getShibies().size(); i++) {
            if (ProjectApp.getInstance().getShibies().get(i).getType() == task.getType()) {
                Glide.with(getCurrentContext()).load(ProjectApp.getInstance().getShibies().get(i).getZhangId()).into(iv_title);
                this.typeBean = ProjectApp.getInstance().getShibies().get(i);
                break;
            }
        }
        // Loads the task's local image path; the error placeholder shows when the load fails, for
        // example for a missing file.
        Glide.with(getCurrentContext()).load(task.getLocalfile()).error(R.mipmap.tupianjiazai).into(iv_locationpicture);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public <T> void success(int which, String url, T response, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(which, url, response, resultstring, obj, tagMap, params, headMap);
        // Only the single-delete response is handled here; the base class sees every response
        // first.
        if (which == R.id.CODE_TASKDELETESINGLE) {
            hideNetDialog();
            BaseBean baseBean = (BaseBean) response;
            // Status 0 counts as deleted: the event carries the task id to subscribers before the
            // screen closes. Any other status shows the server message and the screen stays open.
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
    public void fail(int which, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(which, url, e, obj, tagMap, params, headMap);
        // Closes the progress dialog opened in the confirm listener so it does not stay on screen
        // after a failed delete.
        if (which == R.id.CODE_TASKDELETESINGLE) {
            hideNetDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions turn the raw result into onPermissionsGranted or
        // onPermissionsDenied calls.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void itemClickListener(View v, Class clazz, int position, Object o) {
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick(R.id.ib_back)
    void back() {
        finish();
    }

    @OnClick(R.id.iv_locationpicture)
    void showPicture() {
        // The image viewer opens only for a non-empty local path that still exists on disk;
        // otherwise the tap is ignored.
        if (task == null || StringUtil.isEmpty(task.getLocalfile()) || !new File(task.getLocalfile()).exists()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("imageurl", task.getLocalfile());
        goTo(ImageShowActivity.class, bundle);
    }

    @OnClick(R.id.ib_right)
    void more() {
        // The popup view and its two listeners are set up once; each listener dismisses the popup
        // before acting.
        if (actionPop == null) {
            View moreDaoView = getLayoutInflater().inflate(R.layout.pop_action, null);
            actionPop = new ActionPop(getCurrentContext(), moreDaoView);
            TextView tv_daochu = moreDaoView.findViewById(R.id.tv_daochu);
            TextView tv_shanchu = moreDaoView.findViewById(R.id.tv_shanchu);
            tv_daochu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionPop.dismiss();
                    daochu();
                }
            });
            tv_shanchu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionPop.dismiss();
                    shanchu();
                }
            });
        }
        // Shows the popup under ib_right, moved by the given x and y offsets in pixels.
        actionPop.showAsDropDown(ib_right, -210, 10);
    }

    private void shanchu() {
        // The dialog is created once, but its title and listener are set on every call, so the
        // newest listener replaces the previous one.
        if (querenDialog == null) {
            querenDialog = new QuerenDialog(getCurrentContext(), R.style.common_dialog_base);
        }
        querenDialog.setTitle("是否确认删除\n删除后不可恢复");
        querenDialog.show();
        querenDialog.setXuanzeListener(new QuerenDialog.XuanzeListener() {
            @Override
            public void confirmListener(Object o) {
                showNetDialog();
                // Sends the user id and token of the logged-in user with the task id; the reply
                // reaches success or fail with CODE_TASKDELETESINGLE.
                new TaskDeleteSingleRequest(getCurrentContext(), TaskinfoActivity.this)
                        .taskDelete(ProjectApp.getInstance().getUserBean().getUserid(),
                                ProjectApp.getInstance().getUserBean().getToken(), task.getTaskid());
            }

            @Override
            public void cancleListener(Object o) {

            }
        });
    }

    void daochu() {
        // Only status 1 can be exported; -1 and 0 get a toast, and any other status does nothing.
        if (task.getStatue() == 1) {
            // From API 30 the code checks all-files access; without it, it opens this package's
            // settings page for that access instead of exporting.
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
                // Below API 30, runtime read and write permissions are checked. When they are
                // missing it only requests them: onPermissionsGranted is empty, so a grant does
                // not start the export by itself.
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
     * Written on the export thread and read by the share listener; null until the first successful
     * export, and replaced by each new one.
     */
    private File shareFile;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the read/write request shows a failure toast; other request codes are ignored.
        if (requestCode == REQUEST_PERMISSION_READ_WRITE) {
            ToastUtil.showToast(getCurrentContext(), "获取读写权限失败");
        }
    }

    //生成文件
    private void shengchengWenjian() {
        // Repeats the status check because typeBean's abbreviation is needed for the file name.
        if (task.getStatue() != 1) {
            return;
        }
        if (typeBean == null) {
            return;
        }
        showNetDialog("正在生成文件");
        // The file work runs on a plain thread off the main thread; every dialog and toast change
        // is posted back through UIUtils.post.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    XSSFWorkbook xssfWorkbook = new XSSFWorkbook();
                    Sheet sheet = xssfWorkbook.createSheet();
                    // Row 0 holds names and row 1 holds values, one column per entry: three infos
                    // fill A1 to C1 with names and A2 to C2 with values.
                    Row row0 = sheet.createRow(0);
                    Row row1 = sheet.createRow(1);
                    for (int i = 0; i < infos.size(); i++) {
                        TaskInfoBean taskInfoBean = infos.get(i);
                        row0.createCell(i).setCellValue(StringUtil.getUIStr(taskInfoBean.getName()));
                        row1.createCell(i).setCellValue(StringUtil.getUIStr(taskInfoBean.getValue()));
                    }
                    // The path is app-specific external storage, then tpzwz/excel, then
                    // abbreviation plus a random UUID plus .xlsx, so each export creates a new
                    // file instead of overwriting one.
                    shareFile = new File(getExternalFilesDir(null).getPath() + File.separator + "tpzwz" + File.separator + "excel" +
                            File.separator + typeBean.getAbbreviation() + UUID.randomUUID().toString() + ".xlsx");
                    // Creates any missing folders first; otherwise opening the stream would fail
                    // with an IOException.
                    shareFile.getParentFile().mkdirs();
                    shareFile.createNewFile();
                    // The stream closes automatically, and the finally block closes the workbook
                    // even if the write throws.
                    try (FileOutputStream fos = new FileOutputStream(shareFile)) {
                        xssfWorkbook.write(fos);
                    } finally {
                        xssfWorkbook.close();
                    }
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

    //分享文件
    private void fenxiangwenjian() {
        // The dialog is built once. Its listener reads shareFile at tap time, so it always sends
        // the latest export.
        if (wenjianShareDialog == null) {
            wenjianShareDialog = new WenjianShareDialog.Builder(getCurrentContext())
                    .setWidth(ScreenUtil.getScreenWidth(getCurrentContext()))
                    .setGravity(Gravity.BOTTOM)
                    .create()
                    .setConfirmListener(new WenjianShareDialog.ShareListener() {
                        @Override
                        public void shareListener(int which, Object o) {
                            if (shareFile == null) {
                                return;
                            }
                            Uri photoURI = null;
                            // From API 24 the URI comes from FileProvider with the authority
                            // package name plus ".provider", which must match a provider declared
                            // for the app. If the call throws, photoURI stays null and the intent
                            // is still sent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                try {
                                    photoURI = FileProvider.getUriForFile(getApplicationContext(), ProjectApp.getInstance().getPackageName() + ".provider", shareFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                photoURI = Uri.fromFile(shareFile);
                            }
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

                            // MIME type of an xlsx workbook.
                            shareIntent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Choices 0 and 1 restrict the intent to one fixed app package each;
                            // any other value leaves the package unset, so any app that accepts
                            // the type can handle it.
                            if (which == 0) {
                                shareIntent.setPackage("com.tencent.mm");
                            } else if (which == 1) {
                                shareIntent.setPackage("com.tencent.mobileqq");
                            }
                            // resolveActivity returns null when no app can take the intent; for
                            // choices 0 and 1 a toast then says that app is not installed.
                            if (shareIntent.resolveActivity(getCurrentContext().getPackageManager()) != null) {
                                startActivity(shareIntent);
                            } else {
                                if (which == 0) {
                                    ToastUtil.showToast(getCurrentContext(), "微信未安装");
                                } else if (which == 1) {
                                    ToastUtil.showToast(getCurrentContext(), "QQ未安装");
                                }
                            }
                        }
                    });
        }
        wenjianShareDialog.show();
    }
}
