/*
 * Lets the user gather up to nine pictures, shows their coin balance, the price per picture and
 * the total, and submits the pictures as a paid task of the type given in the intent. On confirm,
 * startTask checks that there are pictures, that balance and price are loaded and that the balance
 * covers price times count. It then shrinks large files on a background thread and requests
 * temporary upload credentials for that many pictures. The credentials reply reaches success,
 * which calls uploadImage to put every file to object storage at once. When every upload has
 * succeeded, addTask sends the collected URLs through one of three submit requests, chosen by the
 * hundreds digit of type; network replies come back through success and fail, keyed by request
 * code.
 */
package com.ralrevel.tpsbwz.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.adapter.ImagechoseAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.bean.ImageBean;
import com.ralrevel.tpsbwz.dialog.QuerenDialog;
import com.ralrevel.tpsbwz.dialog.ShibiexuanzeDialog;
import com.ralrevel.tpsbwz.event.BichangeEvent;
import com.ralrevel.tpsbwz.event.TaskAddEvent;
import com.ralrevel.tpsbwz.net.bean.GetStsBean;
import com.ralrevel.tpsbwz.net.bean.GetpiaobiBean;
import com.ralrevel.tpsbwz.net.bean.PriceTaskBean;
import com.ralrevel.tpsbwz.net.bean.TaskAddBean;
import com.ralrevel.tpsbwz.net.request.FpcyTupianXinzenRequest;
import com.ralrevel.tpsbwz.net.request.FpsbXinzenRequest;
import com.ralrevel.tpsbwz.net.request.GetStsRequest;
import com.ralrevel.tpsbwz.net.request.GetpiaobiRequest;
import com.ralrevel.tpsbwz.net.request.PriceTaskRequest;
import com.ralrevel.tpsbwz.net.request.TpzwzXinzenRequest;
import com.gy.mbaselibrary.adapter.ItemDecorationPowerful;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.BitmapUtil;
import com.gy.mbaselibrary.utils.FileUtil;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;
import com.gy.mbaselibrary.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/*************
 * 发票选择结果页
 */

public class ChoseResultActivity extends ProjectBaseActivity implements View.OnClickListener, OnItemClickListener, ShibiexuanzeDialog.ControlListener, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.tv_minetotle)
    TextView tv_minetotle;
    @BindView(R.id.tv_pricesingle)
    TextView tv_pricesingle;
    @BindView(R.id.tv_pricetotle)
    TextView tv_pricetotle;
    @BindView(R.id.rv_images)
    RecyclerView rv_images;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.v_bar)
    View v_bar;
    /**
     * Upload tasks of the current batch. They are cancelled when a new batch starts, when any
     * upload fails and when the screen is destroyed; the size of this list is also the count
     * taskImageUrls must reach before the task is submitted.
     */
    private List<OSSAsyncTask> tasks = new ArrayList();
    private ImagechoseAdapter imagechoseAdapter;
    private ShibiexuanzeDialog xuanzetupianDialog;
    private QuerenDialog zhifuDialog;
    /**
     * Local file paths shown in the grid and sent for upload; entries are replaced in place by
     * compressed copies, the list is cleared on a fresh gallery pick, and camera shots are
     * appended to it.
     */
    private ArrayList<String> images = new ArrayList();
    /**
     * One entry per finished upload, added in completion order, which need not match the order of
     * images.
     */
    private List<ImageBean> taskImageUrls = new ArrayList<>();
    /**
     * Task type from the intent, defaulting to 0; it is passed to the price request, picks the
     * title and, through its hundreds digit, the submit request in addTask.
     */
    private int type;
    private int actionType = 0;//当前采取的操作，101 表示系统相册  100 表示相机
    private final int REQUEST_PERMISSION_READ_WRITE = 1;//获取相册权限
    private final int REQUEST_PERMISSION_CAMERA = 2;//获取相机和读写权限
    private final int REQUEST_CHOSEPICTURE = 101;//选择图片库回复码
    private final int REQUEST_CAMERA = 100;//选择相机返回码
    /**
     * -1 means not loaded yet; startTask refuses to continue while this or mineTotle is negative
     * and asks for the missing value again.
     */
    private int siglePrice = -1;//单价
    private int mineTotle = -1;//剩余图币


    @Override
    protected int setContentView() {
        return R.layout.activity_chose_result;
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so a balance changed elsewhere, for instance on the
        // purchase screen opened from the shortfall dialog, is read again before the next confirm.
        super.onResume();
        //获取用户票币
        new GetpiaobiRequest(getCurrentContext(), this).getpiaobi(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken());
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any upload still in flight when the screen closes; tasks that already finished are
        // skipped.
        for (int i = 0; i < tasks.size(); i++) {
            if (!tasks.get(i).isCompleted()) {
                tasks.get(i).cancel();
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void intScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent status bar lets the layout draw beneath it; initView then sizes
            // v_bar to the status bar height on the same API levels so content starts below it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initView() {
        // Default title, replaced in initData when the type matches a known entry.
        tv_middle.setText("图片选择");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v_bar.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
        // Three-column grid with 10dp white spacing between cells.
        rv_images.setLayoutManager(new GridLayoutManager(getCurrentContext(), 3));
        rv_images.addItemDecoration(new ItemDecorationPowerful(ItemDecorationPowerful.GRID, Color.parseColor("#ffffff"), ScreenUtil.dp2px(10f, getCurrentContext())));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        changeStatusBarTextImgColor(true);
        // A missing extra gives 0, and 0 / 100 = 0 matches no submit branch in addTask, which then
        // only closes the progress dialog.
        type = getIntent().getIntExtra("type", 0);
        ArrayList<String> tmpimages = getIntent().getStringArrayListExtra("images");
        if (tmpimages != null) {
            images.addAll(tmpimages);
        }
        // The adapter is given this same list, so changes to images show after
        // notifyDataSetChanged; this activity receives both the delete clicks and the item clicks.
        imagechoseAdapter = new ImagechoseAdapter(getCurrentContext(), images, this, this);
        imagechoseAdapter.setType(type);
        rv_images.setAdapter(imagechoseAdapter);
        // The price is requested once here; its reply is handled under CODE_PRICETASK in success.
        new PriceTaskRequest(getCurrentContext(), this).priceTask(ProjectApp.APPID, type);
        // Title lookup takes the first match in tupianshibies, then the first in shibies; if both
        // lists hold the type, the second loop runs later and its abbreviation wins.
        for (int i = 0; i < ProjectApp.getInstance().getTupianshibies().size(); i++) {
            if (ProjectApp.getInstance().getTupianshibies().get(i).getType() == type) {
                tv_middle.setText(ProjectApp.getInstance().getTupianshibies().get(i).getAbbreviation());
                break;
            }
        }
        for (int i = 0; i < ProjectApp.getInstance().getShibies().size(); i++) {
            if (ProjectApp.getInstance().getShibies().get(i).getType() == type) {
                tv_middle.setText(ProjectApp.getInstance().getShibies().get(i).getAbbreviation());
                break;
            }
        }
    }

    @OnClick(R.id.iv_back)
    void exit() {
        finish();
    }

    @OnClick(R.id.v_okquery)
    void startTask() {
        // The checks run in order: pictures, balance, price, then sufficiency; each early return
        // leaves the screen unchanged apart from a toast or dialog.
        if (images.size() == 0) {
            ToastUtil.showToast(getCurrentContext(), "请选择图片");
            return;
        }
        if (mineTotle < 0) {
            ToastUtil.showToast(getCurrentContext(), "正在获取剩余图币");
            new GetpiaobiRequest(getCurrentContext(), this).getpiaobi(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken());
            return;
        }
        if (siglePrice < 0) {
            ToastUtil.showToast(getCurrentContext(), "正在获取任务价格");
            new PriceTaskRequest(getCurrentContext(), this).priceTask(ProjectApp.APPID, type);
            return;
        }
        // Example: price 2, five pictures and a balance of 8 gives 8 < 10, so the purchase dialog
        // shows; a balance of 10 continues to the upload.
        if (mineTotle < siglePrice * images.size()) {
            // The dialog is built once and reused; its texts and listener are set again on each
            // shortfall.
            if (zhifuDialog == null) {
                zhifuDialog = new QuerenDialog(getCurrentContext(), R.style.common_dialog_base);
            }
            zhifuDialog.getTv_confirm().setText("查看价格");
            zhifuDialog.getTv_cancle().setText("取消");
            zhifuDialog.setTitle("图币不足，是否购买");
            zhifuDialog.show();
            zhifuDialog.setXuanzeListener(new QuerenDialog.XuanzeListener() {
                @Override
                public void confirmListener(Object o) {
                    goTo(OrderActivity.class);
                }

                @Override
                public void cancleListener(Object o) {

                }
            });
            return;
        }
        // The progress dialog stays open until a credentials, upload or submit reply closes it.
        showNetDialog();
        new Thread() {
            @Override
            public void run() {
                super.run();
                //遍历图片，只要有一张图片大于1.3M，就压缩
                for (int i = 0; i < images.size(); i++) {
                    File file = new File(images.get(i));
                    // Example: a 2,000,000-byte file exceeds 1.3 * 1024 * 1024 = 1,363,148.8, so
                    // it goes through BitmapUtil.zoomSizeImage with a 1 MB target and the cached
                    // copy's path replaces its entry; a 1,000,000-byte file is kept as it is.
                    if (file.length() > 1.3 * 1024 * 1024) {
                        Bitmap bitmap = BitmapUtil.zoomSizeImage(1.0 * 1024 * 1024, images.get(i));
                        String path = BitmapUtil.cacheImage(bitmap);
                        images.set(i, path);
                    }
                }
                // The credentials request is posted back to the UI thread after every file is
                // checked, asking for as many object keys as there are pictures, since uploadImage
                // reads one key per picture by index.
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        //获取OSS签名
                        new GetStsRequest(getCurrentContext(), ChoseResultActivity.this).getSts(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken(), images.size());
                    }
                });
            }
        }.start();
    }

    @Override
    public <T> void success(int requestCode, String url, T t, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(requestCode, url, t, resultstring, obj, tagMap, params, headMap);
        if (requestCode == R.id.CODE_GETSTS) {
            GetStsBean getStsBean = (GetStsBean) t;
            // A nonzero statue ends the flow here by closing the progress dialog; only statue 0
            // starts the uploads.
            if (getStsBean.getStatue() == 0) {
                uploadImage(getStsBean, images);
            } else {
                hideNetDialog();
            }
        } else if (requestCode == R.id.CODE_PRICETASK) {
            PriceTaskBean priceTaskBean = (PriceTaskBean) t;
            if (priceTaskBean.getStatue() == 0) {
                // The total is price times the current image count. It is computed when the price
                // arrives and again when a picture is added or deleted.
                siglePrice = priceTaskBean.getData().getShopnumber();
                tv_pricesingle.setText(siglePrice + "图币");
                tv_pricetotle.setText(siglePrice * images.size() + "图币");
            }
        } else if (requestCode == R.id.CODE_FPSBXINZEN) {
            // The three submit replies below are handled the same way: on statue 0 a toast, a
            // BichangeEvent and a TaskAddEvent carrying the returned data are posted and the
            // screen closes; otherwise the server message is shown and the screen stays open for
            // another try.
            hideNetDialog();
            TaskAddBean taskAddBean = (TaskAddBean) t;
            if (taskAddBean.getStatue() == 0) {
                ToastUtil.showToast(getCurrentContext(), "提交成功");
                EventBus.getDefault().post(new BichangeEvent());
                //告诉提交成功
                EventBus.getDefault().post(new TaskAddEvent(taskAddBean.getData()));
                finish();
            } else {
                ToastUtil.showToast(getCurrentContext(), taskAddBean.getMessage());
            }
        } else if (requestCode == R.id.CODE_FPCYTUPIANXINZEN) {
            hideNetDialog();
            TaskAddBean taskAddBean = (TaskAddBean) t;
            if (taskAddBean.getStatue() == 0) {
                ToastUtil.showToast(getCurrentContext(), "提交成功");
                EventBus.getDefault().post(new BichangeEvent());
                //告诉提交成功
                EventBus.getDefault().post(new TaskAddEvent(taskAddBean.getData()));
                finish();
            } else {
                ToastUtil.showToast(getCurrentContext(), taskAddBean.getMessage());
            }
        } else if (requestCode == R.id.CODE_FPSBWSZMXINZEN) {
            hideNetDialog();
            TaskAddBean taskAddBean = (TaskAddBean) t;
            if (taskAddBean.getStatue() == 0) {
                ToastUtil.showToast(getCurrentContext(), "提交成功");
                EventBus.getDefault().post(new BichangeEvent());
                //告诉提交成功
                EventBus.getDefault().post(new TaskAddEvent(taskAddBean.getData()));
                finish();
            } else {
                ToastUtil.showToast(getCurrentContext(), taskAddBean.getMessage());
            }
        } else if (requestCode == R.id.CODE_GETPIAOBI) {
            GetpiaobiBean getpiaobiBean = (GetpiaobiBean) t;
            // The balance is stored only when data is present; otherwise mineTotle keeps its old
            // value, -1 if it was never loaded, and startTask asks again.
            if (getpiaobiBean.getStatue() == 0&&getpiaobiBean.getData()!=null) {
                mineTotle = getpiaobiBean.getData().getShopnumber();
                tv_minetotle.setText(StringUtil.getUIStr(getpiaobiBean.getData().getShopnumber()));
            }
        } else if (requestCode == R.id.CODE_TUPIANZHUANWENZIXINZEN) {
            hideNetDialog();
            hideNetDialog();
            TaskAddBean taskAddBean = (TaskAddBean) t;
            if (taskAddBean.getStatue() == 0) {
                ToastUtil.showToast(getCurrentContext(), "提交成功");
                EventBus.getDefault().post(new BichangeEvent());
                //告诉提交成功
                EventBus.getDefault().post(new TaskAddEvent(taskAddBean.getData()));
                finish();
            } else {
                ToastUtil.showToast(getCurrentContext(), taskAddBean.getMessage());
            }
        }
    }

    @Override
    public void fail(int requestCode, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(requestCode, url, e, obj, tagMap, params, headMap);
        // Credentials and submit failures close the progress dialog so the user can confirm again;
        // a price failure leaves siglePrice at -1, which makes startTask request it again.
        if (requestCode == R.id.CODE_GETSTS) {
            hideNetDialog();
        } else if (requestCode == R.id.CODE_PRICETASK) {

        } else if (requestCode == R.id.CODE_FPSBXINZEN) {
            hideNetDialog();
        } else if (requestCode == R.id.CODE_FPCYTUPIANXINZEN) {
            hideNetDialog();
        } else if (requestCode == R.id.CODE_FPSBWSZMXINZEN) {
            hideNetDialog();
        } else if (requestCode == R.id.CODE_TUPIANZHUANWENZIXINZEN) {
            hideNetDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_delete) {
            // The tag is the clicked cell's position, shifted by one while fewer than nine
            // pictures are held. Example: with four pictures a tag of 3 removes images index 2;
            // with nine pictures a tag of 3 removes index 3.
            int index = (int) v.getTag();
            if (images.size() < 9) {
                images.remove(index - 1);
            } else {
                images.remove(index);
            }
            imagechoseAdapter.notifyDataSetChanged();
            // The total is refreshed only once the price is known; before that the price reply
            // fills it in.
            if (siglePrice >= 0) {
                tv_pricetotle.setText(siglePrice * images.size() + "图币");
            }
        }
    }

    @Override
    public void itemClickListener(View view, Class c, int position, Object obj) {
        // Position 0 opens the chooser for camera or gallery; the dialog is built once and reused.
        if (position == 0) {
            if (xuanzetupianDialog == null) {
                xuanzetupianDialog = new ShibiexuanzeDialog(getCurrentContext(), R.style.bottom_dialog_base);
            }
            xuanzetupianDialog.setListener(this);
            xuanzetupianDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A gallery grant preloads the selector before opening it. A camera grant is checked for
        // CAMERA because the request asks for two permissions and the callback can fire when only
        // some of them were granted.
        if (requestCode == REQUEST_PERMISSION_READ_WRITE) {
            ImageSelector.preload(getCurrentContext());
            startAction();
        } else if (requestCode == REQUEST_PERMISSION_CAMERA
                && EasyPermissions.hasPermissions(getCurrentContext(), Manifest.permission.CAMERA)) {
            startAction();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_READ_WRITE) {
            ToastUtil.showToast(getCurrentContext(), "获取读写权限失败");
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            ToastUtil.showToast(getCurrentContext(), "获取摄像头及读写权限失败");
        }
    }

    @Override
    public void controlListener(int index) {
        // Index 0 is the camera and 1 the gallery; any other index only closes the dialog.
        // actionType is set before any permission request so that startAction, which may run later
        // from the grant callback, opens the right source.
        if (index == 0) {
            actionType = REQUEST_CAMERA;
            xuanzetupianDialog.dismiss();
            String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (!EasyPermissions.hasPermissions(getCurrentContext(), permission)) {
                EasyPermissions.requestPermissions(this, "拍照需要摄像头及读写权限", REQUEST_PERMISSION_CAMERA, permission);
            } else {
                startAction();
            }
        } else if (index == 1) {
            actionType = REQUEST_CHOSEPICTURE;
            xuanzetupianDialog.dismiss();
            String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(getCurrentContext(), permission)) {
                EasyPermissions.requestPermissions(this, "获取相册需要使用读写权限", REQUEST_PERMISSION_READ_WRITE, permission);
            } else {
                startAction();
            }

        } else {
            xuanzetupianDialog.dismiss();
        }

    }

    /**
     * 获取图片处理
     */
    private void startAction() {
        // 100 % 100 = 0 opens the camera, while 101 % 100 = 1 opens the gallery; actionType is set
        // in controlListener before this runs.
        if (actionType % 100 == 0) {
            ImageSelector.builder()
                    .setBackResource(R.mipmap.back_white)
                    .onlyTakePhoto(true)
                    .start(this, REQUEST_CAMERA);
        } else {
            // The gallery opens with the current list preselected and a limit of nine, so its
            // result is the full new selection.
            ImageSelector.builder()
                    .setBackResource(R.mipmap.back_white)
                    .setSelected(images)
                    .useCamera(false)// 设置是否使用拍照
                    .setSingle(false)  //设置是否单选
                    .canPreview(true) //是否可以预览图片
                    .setMaxSelectCount(9) // 图片的最大选择数量
                    .start(this, REQUEST_CHOSEPICTURE); // 打开相册
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both sources return paths under select_result. A gallery result replaces the whole list,
        // since it already holds the earlier picks; a camera shot is appended.
        if ((requestCode == REQUEST_CHOSEPICTURE || requestCode == REQUEST_CAMERA) && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            if (images != null) {
                boolean isCameraImage = data.getBooleanExtra("is_camera_image", false);
                if (!isCameraImage) {
                    this.images.clear();
                }
                for (String image : images) {
                    // Each returned image is compressed by Luban into the cache folder;
                    // ignoreBy(1) skips only files under 1 KB. Compression runs asynchronously, so
                    // paths are added as each one finishes and their order can differ from the
                    // selection order.
                    Luban.with(getCurrentContext())
                            .load(image)
                            .ignoreBy(1)
                            .setTargetDir(BitmapUtil.IDEA_IMAGE_CACHE)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    // 压缩开始前调用
                                    ToastUtil.showToast(getCurrentContext(), "开始压缩图片");
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // 压缩成功后调用，返回压缩后的图片文件
                                    ChoseResultActivity.this.images.add(file.getAbsolutePath());
                                    imagechoseAdapter.notifyDataSetChanged();
                                    // The views are unbound once the screen is closed.
                                    if (siglePrice >= 0 && !isDestroyed()) {
                                        tv_pricetotle.setText(siglePrice * ChoseResultActivity.this.images.size() + "图币");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtil.showToast(getCurrentContext(), "图片压缩失败");
                                    // A failed image is left out of the list.
                                    hideNetDialog();
                                }
                            }).launch();
                }
                // Posted right away so a cleared list is redrawn before the compressed images
                // arrive.
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        imagechoseAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Runs after the credentials arrive; imagesArr must not have more entries than the object keys
     * the server returned, since key i is read for picture i.
     */
    private void uploadImage(GetStsBean getStsBean, List<String> imagesArr) {
        // A previous batch is cancelled and both lists are emptied so that results from an older
        // batch cannot count toward this one.
        for (int i = 0; i < tasks.size(); i++) {
            if (!tasks.get(i).isCompleted()) {
                tasks.get(i).cancel();
            }
        }
        tasks.clear();
        taskImageUrls.clear();
        final OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(getStsBean.getData().getAccessKeyId(), getStsBean.getData().getAccessKeySecret(), getStsBean.getData().getStsToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(imagesArr.size()); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSS oss = new OSSClient(getCurrentContext(), "https://oss-cn-beijing.aliyuncs.com", credentialProvider);
        String uploadKey = "";
        for (int i = 0; i < imagesArr.size(); i++) {
            String imagepath = imagesArr.get(i);
            final int fi = i;
            File file = new File(imagepath);
            // A missing file only raises a toast; its put request is still built and started.
            if (!file.exists()) {
                ToastUtil.showToast(getCurrentContext(), "文件不存在");
            }
            final String fileNameExtension = FileUtil.getFileType(imagepath);
            // Example: object key k1 and extension jpg give the key fpcx/k1.jpg.
            uploadKey = "fpcx/" + getStsBean.getData().getObjectKeys().get(i) + "." + fileNameExtension;
            PutObjectRequest put = new PutObjectRequest("example-bucket", uploadKey, file.getAbsolutePath());
            // Upload callbacks come from the SDK's own threads, so both outcomes post their work
            // to the UI thread, where tasks and taskImageUrls are read and changed.
            final OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // The public URL is built from the same object key and extension as
                            // the upload key; the ImageBean pairs the local path, that URL and the
                            // key.
                            String nerUrl = "https://example-bucket.oss.example/" + "fpcx/" + getStsBean.getData().getObjectKeys().get(fi) + "." + fileNameExtension;
                            ImageBean imageBean = new ImageBean(imagepath, nerUrl, getStsBean.getData().getObjectKeys().get(fi));
                            taskImageUrls.add(imageBean);
                            // Submission fires when the count of successes equals the count of
                            // tasks; with three pictures the third success gives 3 == 3. After a
                            // failure the remaining tasks are cancelled, so the count stays short
                            // and addTask is not called.
                            if (taskImageUrls.size() == tasks.size()) {
                                addTask(taskImageUrls);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            // 请求异常
                            if (clientExcepion != null) {
                                ToastUtil.showToast(getCurrentContext(), "网络异常");
                            }
                            if (serviceException != null) {
                                ToastUtil.showToast(getCurrentContext(), "服务器异常");
                            }
                            // Every unfinished upload of the batch is cancelled, and the progress
                            // dialog closes so the user can confirm again.
                            for (int k = 0; k < tasks.size(); k++) {
                                if (!tasks.get(k).isCompleted()) {
                                    tasks.get(k).cancel();
                                }
                            }
                            hideNetDialog();
                        }
                    });

                }
            });
            tasks.add(task);
        }
    }

    /**
     * 提交任务
     */
    private void addTask(List<ImageBean> imageUrls) {
        // Receives the uploaded entries; an empty list stops here with a toast.
        if (imageUrls.size() == 0) {
            ToastUtil.showToast(getCurrentContext(), "请选择图片");
            return;
        }
        // The hundreds digit of type picks the request: 105 / 100 = 1 picks the recognition
        // request, 205 / 100 = 2 the check request and 305 / 100 = 3 the picture-to-text request.
        // Each sends the entries as a JSON array through Gson.
        if (type / 100 == 1) {//fpsb
            new FpsbXinzenRequest(getCurrentContext(), this).fapiaoshibie(ProjectApp.APPID, ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken(), new Gson().toJson(imageUrls), type);
        } else if (type / 100 == 2) {//发票查验
            new FpcyTupianXinzenRequest(getCurrentContext(), this).tupianxinzen(ProjectApp.APPID, ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken(), type, new Gson().toJson(imageUrls));
        } else if (type / 100 == 3) {//图片转文字
            new TpzwzXinzenRequest(getCurrentContext(), this).tupianxinzen(ProjectApp.APPID, ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken(), type, new Gson().toJson(imageUrls));
        } else {
            // Any other type has no submit request, so only the progress dialog is closed.
            hideNetDialog();
        }
    }
}
