/*
 * Login screen that reads a username and password, sends them through LoginRequest and reacts to
 * the reply. Replies arrive in success or fail, and only those tagged R.id.CODE_LOGIN are acted
 * on. When the reply's statue is 0, the returned user is stored in ProjectApp and the screen moves
 * on to HomeActivity. The progress dialog opened by login() is closed in either callback.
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
import com.ralrevel.tpsbwz.net.bean.LoginBean;
import com.ralrevel.tpsbwz.net.request.LoginRequest;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.util.Map;

public class AdminLoginActivity extends ProjectBaseActivity {
    @BindView(R.id.et_username)
    EditText et_admin;
    @BindView(R.id.et_password)
    EditText et_passwrod;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.v_bar)
    View v_bar;
    /**
     * Created in initData, and login() calls it without a null check, so initData must have run
     * before the login button is pressed.
     */
    private LoginRequest loginRequest;

    @Override
    protected void intScreen() {
        // From API 21 on, the status bar is made translucent so the layout draws beneath it, and
        // initView sizes v_bar to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        tv_middle.setText("登录");
        // v_bar takes the status-bar height only on the same API levels where intScreen made the
        // bar translucent, so the content starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.LayoutParams layoutParams = v_bar.getLayoutParams();
            layoutParams.height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loginRequest = new LoginRequest(getCurrentContext(), this);
    }

    @Override
    public <T> void success(int code, String url, T data, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(code, url, data, resultstring, obj, tagMap, params, headMap);
        // Only login replies are handled here; any other code goes only to the base class.
        if (code == R.id.CODE_LOGIN) {
            hideNetDialog();
            LoginBean bean = (LoginBean) data;
            // On statue 0 the user is stored in ProjectApp before HomeActivity is opened, and
            // destoryOther is then called with HomeActivity.class.
            if (bean.getStatue() == 0) {
                ProjectApp.getInstance().setUser(bean.getData());
                goToAndFinish(HomeActivity.class);
                ProjectApp.getInstance().destoryOther(HomeActivity.class);
            }
            // The server message is shown whatever the statue is, so a refused login reports its
            // reason through this toast.
            ToastUtil.showToast(getCurrentContext(), bean.getMessage());
        }
    }

    @Override
    public void fail(int code, String url, Exception e, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(code, url, e, obj, tagMap, params, headMap);
        // Closes the dialog that login() opened; no message is shown on failure here.
        if (code == R.id.CODE_LOGIN) {
            hideNetDialog();
        }
    }

    @OnClick(R.id.ib_back)
    void back() {
        finish();
    }

    @OnClick(R.id.bt_login)
    void login() {
        String username = et_admin.getText().toString().trim();
        String pass = et_passwrod.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (StringUtil.isEmpty(username) || StringUtil.isEmpty(pass)) {
            ToastUtil.showToast(getCurrentContext(), "请输入账号密码");
            return;
        }
        // The dialog opened here is closed in success or fail once the CODE_LOGIN reply comes
        // back.
        showNetDialog();
        loginRequest.login(2, null, null, null, username, pass);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_admin_login;
    }
}
