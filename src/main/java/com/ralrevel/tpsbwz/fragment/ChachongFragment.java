/*
 * Shows a paged list of history tasks and lets the user add a task by taking or picking one image.
 * That path goes from a button, through a permission check, to the image selector, then to
 * onActivityResult with a single path. From there an STS request tagged with that path runs, then
 * an object-storage upload using the returned temporary credentials, then an add request whose
 * returned tasks go to the top of the list. Every network reply comes back through success or
 * fail, keyed by request code. The loading dialog is shown before the STS request and hidden on
 * each failure branch or once the add request returns.
 */
package com.ralrevel.tpsbwz.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.Gson;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.TaskinfoActivity;
import com.ralrevel.tpsbwz.adapter.HistoryAdapter;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.base.ProjectBaseFragment;
import com.ralrevel.tpsbwz.bean.ImageBean;
import com.ralrevel.tpsbwz.bean.TaskBean;
import com.ralrevel.tpsbwz.net.bean.GetStsBean;
import com.ralrevel.tpsbwz.net.bean.HistoryTaskBean;
import com.ralrevel.tpsbwz.net.bean.TaskAddBean;
import com.ralrevel.tpsbwz.net.request.FapiaochachongRequest;
import com.ralrevel.tpsbwz.net.request.GetStsRequest;
import com.ralrevel.tpsbwz.net.request.HistoryTaskRequest;
import com.gy.mbaselibrary.inters.OnItemClickListener;
import com.gy.mbaselibrary.utils.FileUtil;
import com.gy.mbaselibrary.utils.ToastUtil;
import com.gy.mbaselibrary.utils.UIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class ChachongFragment extends ProjectBaseFragment implements OnItemClickListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.rv_history)
    RecyclerView rv_history;

    @BindView(R.id.srl_history)
    SmartRefreshLayout srl_history;

    /**
     * Passed to the adapter in setData. Each change to it here is followed by notifyDataSetChanged
     * so the list redraws.
     */
    private List<TaskBean> tasks=new ArrayList<>();
    private HistoryAdapter historyAdapter;

    /**
     * Holds the latest upload, so that a new upload or onDestroy can cancel it if it has not
     * finished.
     */
    private OSSAsyncTask task;
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            if (!task.isCompleted()) {
                task.cancel();
            }
        }
    }

    @Override
    public int setLayout() {
        return R.layout.fragment_chachong;
    }

    @Override
    public void lazyLoadData() {
        // The first visible load always starts at page 1, because any tag other than "load" resets
        // the page.
        getDataFromNet("refresh");
    }

    /**
     * The tag goes with the request and comes back in success or fail, which use it to tell an
     * append from a replace. For example, with currentPage 2, "load" asks for page 3, and if that
     * page fails the page rolls back to 2.
     */
    private void getDataFromNet(String tag) {
        if ("load".equals(tag)){
            currentPage++;
        }else{
            currentPage=1;
        }
        HistoryTaskRequest historyTaskRequest=new HistoryTaskRequest(getCurrentContext(),this);
        historyTaskRequest.setTag(tag);
        historyTaskRequest.historyTask(ProjectApp.getInstance().getUserBean().getUserid(),ProjectApp.getInstance().getUserBean().getToken(),103,currentPage,pageSize);
    }

    @Override
    protected void mResume() {
        ((ProjectBaseActivity)getActivity()).changeStatusBarTextImgColor(true);

    }

    @Override
    protected void mPause() {

    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        rv_history.setLayoutManager(new LinearLayoutManager(getCurrentContext()));
    }

    @Override
    public void setData(Bundle savedInstanceState) {
        // The selector is preloaded only when storage access is already granted. Otherwise the
        // permission callbacks preload it later.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
            // 已经获得权限了
            ImageSelector.preload(getCurrentContext());
        }
        // The paging state is set here: pageSize 10 is the size used to detect the last page in
        // success.
        currentPage=1;
        pageSize=10;

        historyAdapter = new HistoryAdapter(getCurrentContext(), tasks, this,this);
        rv_history.setAdapter(historyAdapter);
    }

    @Override
    public void setListeners() {
        // Pull-to-refresh reloads from page 1, and load-more asks for the next page. Both go
        // through getDataFromNet.
        srl_history.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDataFromNet("refresh");
            }
        });
        srl_history.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getDataFromNet("load");
            }
        });

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void itemClickListener(View v, Class c, int position, Object t) {
        // position is the row in tasks. Only types whose hundreds digit is 1 or 2 open the
        // detail screen. For example, 103/100 = 1 opens it, while 305/100 = 3 does nothing.
        TaskBean taskBean=tasks.get(position);
        if(taskBean.getType()/100==1||(taskBean.getType()/100==2)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("task", taskBean);
            goTo(TaskinfoActivity.class, bundle);
        }
    }

    @Override
    protected void otherLogin() {

    }

    @Override
    public <T> void success(int code, String url, T result, String resultstring, Object tag, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(code, url, result, resultstring, tag, tagMap, params, headMap);
        // Both indicators are finished whichever one started the request, so neither stays
        // spinning.
        if (code == R.id.CODE_HISTORYTASK){
            srl_history.finishLoadMore();
            srl_history.finishRefresh();
            HistoryTaskBean historyTaskBean = (HistoryTaskBean) result;
            if (historyTaskBean.getStatue()==0){
                // Only a "load" reply keeps the old rows. Any other tag replaces the list.
                if (!"load".equals(tag))
                    tasks.clear();
                // A short page means this is the last page. With pageSize 10, 7 rows turn
                // load-more off, while exactly 10 rows keep it on, so the next load may return
                // nothing.
                if (historyTaskBean.getData().size()<pageSize){
                    srl_history.setEnableLoadMore(false);
                }else{
                    srl_history.setEnableLoadMore(true);
                }

                tasks.addAll(historyTaskBean.getData());
                historyAdapter.notifyDataSetChanged();
            }else{
                // When a load gets a non-zero status, the page increment made in getDataFromNet is
                // undone, never going below 1.
                if ("load".equals(tag)) {
                    currentPage--;
                    if (currentPage<1){
                        currentPage=1;
                    }
                }
            }
        }else if (code == R.id.CODE_GETSTS){
            GetStsBean getStsBean=(GetStsBean) result;
            if (getStsBean.getStatue()==0){
                // tag carries the local image path set in onActivityResult. The loading dialog
                // stays up through the upload.
                uploadImage(getStsBean,tag.toString());
            }else{
                // No upload follows a failed STS status, so the dialog is closed here.
                hideNetDialog();
            }
        }else if (code == R.id.CODE_FAPIAOCHACHONG){
            hideNetDialog();
            TaskAddBean taskAddBean= (TaskAddBean) result;
            if (taskAddBean.getStatue()==0){
                // New tasks are inserted at index 0, so they appear above the existing history.
                tasks.addAll(0,taskAddBean.getData());

                historyAdapter.notifyDataSetChanged();
            }else if (taskAddBean.getStatue()==-3){
                // Status -3 gets a fixed duplicate message, and every other non-zero status shows
                // the server's message.
                ToastUtil.showToast(getCurrentContext(),"此发票有重复");
            }else{
                ToastUtil.showToast(getCurrentContext(),taskAddBean.getMessage());
            }
        }
    }

    @Override
    public void fail(int code, String url, Exception exception, Object tag, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        // This mirrors success. A failed load rolls back the page, and the two steps of the upload
        // path close the loading dialog.
        super.fail(code, url, exception, tag, tagMap, params, headMap);
        if (code == R.id.CODE_HISTORYTASK) {
            srl_history.finishLoadMore();
            srl_history.finishRefresh();
            if ("load".equals(tag)){
                currentPage--;
                if (currentPage<1){
                    currentPage=1;
                }
            }
        }else if (code == R.id.CODE_GETSTS){
            hideNetDialog();
        }else if (code == R.id.CODE_FAPIAOCHACHONG){
            hideNetDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Codes 1 and 2 come back through the EasyPermissions callbacks, and codes 100 and 101 come
     * back in onActivityResult.
     */
    private final int REQUEST_PERMISSION_READ_WRITE = 1;
    private final int REQUEST_PERMISSION_CAMERA = 2;

    private final int REQUEST_CHOSEPICTURE = 101;
    private final int REQUEST_CAMERA = 100;
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // After the grant, this opens the same single-image album picker that xiangce opens
        // directly.
        if (requestCode == REQUEST_PERMISSION_READ_WRITE) {
            ImageSelector.preload(getCurrentContext());
            ImageSelector.builder()
                    .useCamera(false)
                    .setSingle(true)
                    .canPreview(true)
                    .start(ChachongFragment.this, REQUEST_CHOSEPICTURE); // 打开相册
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            ImageSelector.builder()
                    .onlyTakePhoto(true)
                    .start(ChachongFragment.this, REQUEST_CAMERA); // 打开相机
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_READ_WRITE) {
            ToastUtil.showToast(getCurrentContext(),"获取读写权限失败");
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            ToastUtil.showToast(getCurrentContext(),"获取摄像头及读写权限失败");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results are handled the same way. Only a result with exactly one path
        // goes on, and a null list, an empty list or several paths return without showing the
        // dialog.
        if (requestCode == REQUEST_CHOSEPICTURE || requestCode == REQUEST_CAMERA) {
            if (data != null) {
                ArrayList<String> images =
                        data.getStringArrayListExtra("select_result");
                if (images==null){
                    return;
                }
                if (images.size()==1){
                    String imagepath=images.get(0);
                    // The dialog opened here is closed by a failed STS step, a missing file, an
                    // upload failure, or the add request's reply.
                    showNetDialog();
                    GetStsRequest getStsRequest=new GetStsRequest(getCurrentContext(),this);
                    // The image path rides on the request tag, because success needs it to start
                    // uploadImage.
                    getStsRequest.setTag(imagepath);
                    getStsRequest.getSts(ProjectApp.getInstance().getUserBean().getUserid(),ProjectApp.getInstance().getUserBean().getToken(),1);
                }
            }
        }
    }

    @OnClick(R.id.rl_paizhao)
    void paizhao() {
        // Taking a photo needs all three permissions. If any one is missing, all three are
        // requested under code 2.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
                EasyPermissions.requestPermissions(this, "拍照需要摄像头及读写权限", REQUEST_PERMISSION_CAMERA , perms);
        } else {
            // 已经获得权限了
            ImageSelector.builder()
                    .onlyTakePhoto(true).start(this, REQUEST_CAMERA); // 打开相机
        }
    }

    @OnClick(R.id.rl_xiangce)
    void xiangce() {
        // The album needs only read and write access, requested under code 1.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(getCurrentContext(), perms)) {
            EasyPermissions.requestPermissions(this, "获取相册需要使用读写权限", REQUEST_PERMISSION_READ_WRITE, perms);
        } else {
            // 已经获得权限了
            ImageSelector.builder()
                    .useCamera(false)
                    .setSingle(true)
                    .canPreview(true)
                    .start(this, REQUEST_CHOSEPICTURE); // 打开相册
        }
    }

    /**
     * This cancels any unfinished upload first, then builds a client from the STS key id, secret
     * and token, with 15-second timeouts, at most 5 concurrent requests and 2 retries. A missing
     * file closes the dialog and stops here.
     */
    private void uploadImage(final GetStsBean getStsBean, final String imagepath) {
        if (task != null) {
            if (!task.isCompleted()) {
                task.cancel();
            }
        }
        OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(getStsBean.getData().getAccessKeyId(), getStsBean.getData().getAccessKeySecret(), getStsBean.getData().getStsToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSS oss = new OSSClient(getCurrentContext(), "https://oss-cn-beijing.aliyuncs.com", ossStsTokenCredentialProvider);
        final File f = new File(imagepath);
        if (!f.exists()) {
            ToastUtil.showToast(getCurrentContext(), "文件不存在");
            hideNetDialog();
            return;
        }
        // 构造上传请求
        final String fileNameExtension =FileUtil.getFileType(imagepath);
        // The object name is "fpcx/" plus the first object key, a dot and the extension from
        // FileUtil.getFileType. For example, key abc and extension jpg give fpcx/abc.jpg.
        PutObjectRequest put = new PutObjectRequest("sample-bucket", "fpcx/"+ getStsBean.getData().getObjectKeys().get(0)+"."+fileNameExtension, f.getAbsolutePath());

        // Both callbacks post their work through UIUtils.post before touching views or sending the
        // next request.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The URL is built from the same key and extension as the upload. The
                        // ImageBean carries the local path, that URL and the key, and is sent as
                        // JSON, while the loading dialog stays up until the add reply.
                        String imgUrl = "https://sample-bucket.oss.example/fpcx/"+ getStsBean.getData().getObjectKeys().get(0)+"."+fileNameExtension;
                        ImageBean imageBean = new ImageBean(imagepath, imgUrl,  getStsBean.getData().getObjectKeys().get(0));
                        FapiaochachongRequest fapiaochachongRequest=new FapiaochachongRequest(getCurrentContext(),ChachongFragment.this);
                        fapiaochachongRequest.fapiaochachong(ProjectApp.getInstance().getUserBean().getUserid(),ProjectApp.getInstance().getUserBean().getToken(),new Gson().toJson(imageBean));
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // The two checks are independent, so when both exceptions are present both
                        // messages are shown.
                        if (clientExcepion != null) {
                            // 请求异常
                            ToastUtil.showToast(getCurrentContext(), "网络异常");
                        }
                        if (serviceException != null) {
                            // 服务异常
                            ToastUtil.showToast(getCurrentContext(), "服务器异常");
                        }
                        // The task is cancelled if it is still unfinished, and then the dialog is
                        // closed.
                        if (!task.isCompleted()) {
                            task.cancel();
                        }
                        hideNetDialog();
                    }
                });
            }
        });
    }
}
