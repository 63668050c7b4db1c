/*
 * Lets a signed-in user redeem an activation code. queren reads the text field, requires exactly
 * eight characters, and sends the code upper-cased, together with the current user's id and token,
 * through UsecodeRequest, with this activity as the callback. The network layer answers through
 * success or fail, which are matched on R.id.CODE_USECODE, and both hide the progress dialog
 * opened before the request. A zero status posts a BichangeEvent on the EventBus and closes the
 * screen. Any other status shows the server's message and leaves the screen open for another try.
 */
package com.ralrevel.tpsbwz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.event.BichangeEvent;
import com.ralrevel.tpsbwz.net.bean.BaseBean;
import com.ralrevel.tpsbwz.net.request.UsecodeRequest;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class JihuomaActivity extends ProjectBaseActivity {
    @BindView(R.id.v_bar)
    View v_bar;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.et_jihuoma)
    EditText et_jihuoma;
    @Override
    protected void intScreen() {
        // A translucent status bar lets the layout draw under it. initView then sets v_bar to the
        // status bar height so the content starts below it. Both use the same API 21 check, so the
        // bar spacer is only resized when the flag is actually applied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_jihuoma;
    }

    @Override
    protected void initView() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            v_bar.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
        // The title text is set directly in code rather than taken from the layout.
        tv_middle.setText("激活码");
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.ib_back)
    void back(){
        finish();
    }


    @OnClick(R.id.bt_queren)
    void queren(){
        String code = et_jihuoma.getText().toString();
        // The length is checked before upper-casing. For example, "abcd1234" passes and is sent as
        // "ABCD1234". Seven or nine characters, or an empty field, only show a toast and send no
        // request.
        if (StringUtil.isEmpty(code) || code.length() != 8){
            ToastUtil.showToast(getCurrentContext(),"请输入正确的验证码");
        }else{
            showNetDialog();
            new UsecodeRequest(getCurrentContext(),this)
                    .useCode(ProjectApp.getInstance().getUserBean().getUserid(),ProjectApp.getInstance().getUserBean().getToken(),code.toUpperCase());
        }
    }


    @Override
    public <T> void success(int code, String url, T bean, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(code, url, bean, resultstring, obj, tagMap, params, headMap);
        // success receives the callback of every request issued with this activity as listener, so
        // the request code filters out unrelated responses before the cast to BaseBean.
        if (code == R.id.CODE_USECODE){
            hideNetDialog();
            BaseBean baseBean = (BaseBean) bean;
            if (baseBean.getStatue() == 0){
                ToastUtil.showToast(getCurrentContext(),"成功使用激活码");
                EventBus.getDefault().post(new BichangeEvent());
                finish();

            }else{
                ToastUtil.showToast(getCurrentContext(),baseBean.getMessage());

            }
        }
    }

    @Override
    public void fail(int code, String url, Exception exception, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        // Without this the dialog shown in queren would stay up after a network failure.
        super.fail(code, url, exception, obj, tagMap, params, headMap);
        if (code == R.id.CODE_USECODE){
            hideNetDialog();
        }
    }
}
