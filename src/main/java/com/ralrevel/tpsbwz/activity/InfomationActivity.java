/*
 * One screen serving two modes chosen by the int extra "type": 0 shows the about page with a
 * join-group action, and any other value shows the customer-service page with a start-chat action.
 * Both modes request contact data; success stores it in appinfo and loads the group image. The
 * chat and group actions need appinfo and launch deep-link URIs, doing nothing visible when no app
 * handles them. Two text links open YinsiFuwuActivity with type 0 or 1.
 */
package com.ralrevel.tpsbwz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.bean.AppinfoBean;
import com.ralrevel.tpsbwz.net.bean.GetqqquninfoBean;
import com.ralrevel.tpsbwz.net.request.GetqqquninfoRequest;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.util.Map;

public class InfomationActivity extends ProjectBaseActivity implements View.OnClickListener {
    @BindView(R.id.ib_back)
    ImageButton ib_back;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.v_bar)
    View v_bar;
    @BindView(R.id.iv_qun)
    ImageView iv_qun;
    @BindView(R.id.tv_add)
    TextView tv_add;
    @BindView(R.id.tv_faqiliaotian)
    TextView tv_faqiliaotian;
    /**
     * 0 for the about page, any other value for customer service.
     */
    private int type;
    @Override
    protected void intScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {Window window = getWindow();window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);}
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_infomation;
    }

    @Override
    protected void initView() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Spacer matches the status bar height from API 21, where it is translucent.
            v_bar.getLayoutParams().height= ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra defaults to 0 and so to the about page.
        type=getIntent().getIntExtra("type",0);
        if(type==0){
            tv_middle.setText("关于我们");
            tv_add.setVisibility(View.VISIBLE);
            tv_faqiliaotian.setVisibility(View.GONE);
        }else{
            tv_middle.setText("我的客服");
            tv_add.setVisibility(View.GONE);
            tv_faqiliaotian.setVisibility(View.VISIBLE);
        }
        // The response arrives in success with CODE_GETQQQUNINFO.
        new GetqqquninfoRequest(getCurrentContext(),this).getqqquninfo("0BJ7V258");
    }

    @Override
    protected void initListener() {
        ib_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button goes through this listener; the other clicks are bound by
        // annotation.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
        }
    }

    /**
     * Null until a successful response; the chat and group actions check it first.
     */
    private AppinfoBean appinfo;
    @Override
    public <T> void success(int requestCode, String url, T info, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(requestCode, url, info, resultstring, obj, tagMap, params, headMap);
        if(requestCode==R.id.CODE_GETQQQUNINFO){
            GetqqquninfoBean getqqquninfoBean = (GetqqquninfoBean) info;
            // A non-zero status leaves appinfo null, so both actions show their toasts.
            if(getqqquninfoBean.getStatue()==0){
                appinfo=getqqquninfoBean.getData();
                Glide.with(getCurrentContext()).load(appinfo.getQqqunimage()).into(iv_qun);
            }
        }
    }

    @Override
    public void fail(int requestCode, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(requestCode, url, e, obj, tagMap, params, headMap);
    }

    @OnClick(R.id.tv_faqiliaotian) void faqiliaotian(){
        if(appinfo==null){
            ToastUtil.showToast(getCurrentContext(),"未获取到客服信息");
            return;
        }
        // The contact number from the response is put into the chat deep link as is.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + appinfo.getQqkefu();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Any failure, such as no app for the URI, is swallowed and the user sees nothing.
        try {
            startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
        }
    }
    @OnClick(R.id.tv_add) void addQQGroup(){
        if(appinfo!=null){
            // The boolean result is ignored here.
            joinQQGroup(appinfo.getQqqunkey());
        }else{
            ToastUtil.showToast(getCurrentContext(),"未获取到群信息");
        }

    }
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended without encoding to the end of an already encoded URL parameter.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            // True once an activity was started; false when starting it threw.
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @OnClick(R.id.tv_yonghuxieyi) void yonghuxieyi(){
        Bundle bundle=new Bundle();
        // The two links differ only in this value: 0 here, 1 in yinsizhengce.
        bundle.putInt("type",0);
        goTo(YinsiFuwuActivity.class,bundle);
    }
    @OnClick(R.id.tv_yinsizhengce) void yinsizhengce(){
        Bundle bundle=new Bundle();
        bundle.putInt("type",1);
        goTo(YinsiFuwuActivity.class,bundle);
    }
}
