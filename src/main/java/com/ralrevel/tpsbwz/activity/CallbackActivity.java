/*
 * Feedback screen: the text typed by the user is sent through CallbackRequest together with the
 * current user's id and token. Replies tagged R.id.CODE_CALLBACK are handled in success or fail,
 * and both close the progress dialog. When the statue is 0, the screen shows a fixed confirmation
 * and closes. Any other statue shows the server message and keeps the screen open.
 */
package com.ralrevel.tpsbwz.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.net.bean.BaseBean;
import com.ralrevel.tpsbwz.net.request.CallbackRequest;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.util.Map;

public class CallbackActivity extends ProjectBaseActivity {
    @BindView(R.id.et_callback)
    EditText et_callback;
    @BindView(R.id.v_bar)
    View v_bar;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @Override
    protected void intScreen() {
        // From API 21 on, the status bar is made translucent, and initView sizes v_bar to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initView() {
        tv_middle.setText("意见反馈");
        // v_bar takes the status-bar height only where intScreen made the bar translucent, so the
        // title starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.LayoutParams layoutParams = v_bar.getLayoutParams();
            layoutParams.height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_callback;
    }

    @Override
    public <T> void success(int code, String url, T data, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(code, url, data, resultstring, obj, tagMap, params, headMap);
        // Only feedback replies are handled, and the dialog is hidden whatever the result.
        if (code == R.id.CODE_CALLBACK) {
            hideNetDialog();
            BaseBean baseBean = (BaseBean) data;
            // When the statue is not 0, the screen stays open with the server message, so the text
            // is still there to edit and send again.
            if (baseBean.getStatue() == 0) {
                ToastUtil.showToast(getCurrentContext(), "您的反馈已提交成功");
                finish();
            } else {
                ToastUtil.showToast(getCurrentContext(), baseBean.getMessage());
            }
        }
    }

    @Override
    public void fail(int code, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(code, url, e, obj, tagMap, params, headMap);
        // Closes the dialog opened by queren so the screen is usable again after a network
        // failure.
        if (code == R.id.CODE_CALLBACK) {
            hideNetDialog();
        }
    }

    @OnClick(R.id.ib_back)
    void exit() {
        finish();
    }

    @OnClick(R.id.bt_queren)
    void queren() {
        String callback = et_callback.getText().toString().trim();
        // The text is trimmed first, so feedback made only of whitespace is rejected with a toast
        // and nothing is sent.
        if (StringUtil.isEmpty(callback)) {
            ToastUtil.showToast(getCurrentContext(), "请输入您的反馈内容");
            return;
        }
        showNetDialog();
        // A new request object is made on each submit, and this activity receives its success or
        // fail callback.
        CallbackRequest request = new CallbackRequest(getCurrentContext(), this);
        // Requires ProjectApp to hold a user, since its id and token are read from getUserBean()
        // directly.
        request.callback(ProjectApp.getInstance().getUserBean().getUserid(), ProjectApp.getInstance().getUserBean().getToken(), callback);
    }
}
