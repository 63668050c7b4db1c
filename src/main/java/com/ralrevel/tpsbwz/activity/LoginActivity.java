/*
 * Sign-in screen with WeChat and QQ logins plus a hidden admin entry. For WeChat, wxlogin sends an
 * auth request, and the code comes back as a WxLoginEvent on the EventBus (registered in initData,
 * unregistered in onDestroy); that code goes to LoginRequest. For QQ, qqlogin starts the Tencent
 * login. onActivityResult hands the result to the SDK, which calls onComplete with JSON whose
 * token and openid go to LoginRequest. Both paths end in success, which stores the user on
 * ProjectApp and opens HomeActivity. Five taps on tv_name within ten seconds open
 * AdminLoginActivity, and the user it returns is stored the same way.
 */
package com.ralrevel.tpsbwz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.bean.QQAuthBean;
import com.ralrevel.tpsbwz.bean.UserBean;
import com.ralrevel.tpsbwz.event.WxLoginEvent;
import com.ralrevel.tpsbwz.net.bean.LoginBean;
import com.ralrevel.tpsbwz.net.request.LoginRequest;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.StringUtil;
import com.gy.mbaselibrary.utils.ToastUtil;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends ProjectBaseActivity implements IUiListener {
    @BindView(R.id.v_bar)
    View v_bar;

    /**
     * The admin screen opens when COUNTS taps fall within DURATION milliseconds. mHits holds the
     * uptimes of the last COUNTS taps, oldest at index 0.
     */
    final int COUNTS = 5;
    final long DURATION = 10000;
    long[] mHits = new long[COUNTS];



    private Tencent mTencent;
    /**
     * Stops the admin screen from being opened twice by further fast taps. It is reset in
     * onResume, so the entry works again after returning to this screen.
     */
    private boolean isadmin;

    @Override
    protected void onResume() {
        super.onResume();
        isadmin = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.ib_close)
    void exit() {
        finish();
    }

    @Override
    protected void intScreen() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        v_bar.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getCurrentContext());
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData(Bundle bundle) {
        EventBus.getDefault().register(this);
        // mTencent must exist before qqlogin or onActivityResult use it, so initData has to run
        // first.
        mTencent = Tencent.createInstance(ProjectApp.QQAPPID, getCurrentContext());
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.tv_name)
    void testlogin() {
        // The array is shifted left and the newest time is written last. Example: taps at 1000,
        // 2000, 3000, 4000 and 5000 ms leave mHits = {1000, 2000, 3000, 4000, 5000}, and 5000 -
        // 1000 = 4000 ≤ 10000, so the admin screen opens. If the fifth tap came at 12000 instead,
        // 12000 - 1000 = 11000 and nothing happens.
        long[] mHits = this.mHits;
        //每次都会将mHits数组向左移位 mHits[0] = mHits[1],然后赋值当前时间
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //不断更新数组的最后一个数据
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();//开机到现在的时间
        if (mHits[mHits.length - 1] - mHits[0] <= DURATION) {
            if (!isadmin) {
                isadmin = true;
                goTo(AdminLoginActivity.class, REQUEST_ADMINLOGIN);
            }
        }
    }

    private final int REQUEST_ADMINLOGIN = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The admin path needs RESULT_OK, non-null data and the admin request code. Only then does
        // the "user" extra replace the current user and lead on to HomeActivity.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == REQUEST_ADMINLOGIN) {
                    UserBean bean = (UserBean) data.getSerializableExtra("user");
                    ProjectApp.getInstance().setUser(bean);
                    goToAndFinish(HomeActivity.class);
                }
            }
        }
        // A QQ login result must be passed to Tencent.handleResultData, which calls onComplete,
        // onError or onCancel on this listener. A non-OK result that still carries data only hides
        // the dialog.
        if (requestCode == Constants.REQUEST_LOGIN) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    Tencent.handleResultData(data, this);
                } else {
                    hideNetDialog();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLogin(WxLoginEvent event) {
        // An empty code ends the WeChat attempt by hiding the dialog opened in wxlogin. Otherwise
        // login is called with 0 and the code in the fourth position, whereas onComplete calls it
        // with 1 and the QQ token and openid.
        if (!StringUtil.isEmpty(event.getCode())) {
            new LoginRequest(getCurrentContext(), this)
                    .login(0, null, null, event.getCode(), null, null);
        } else {
            hideNetDialog();

        }

    }

    @OnClick(R.id.rl_wxlogin)
    void wxlogin() {
        // The dialog stays shown across the WeChat round trip. It is hidden in wxLogin for an
        // empty code, or in success or fail for the login request.
        showNetDialog(null, true);

        IWXAPI api = WXAPIFactory.createWXAPI(getCurrentContext(), "YOUR_WECHAT_APP_ID", true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // sendReq returns nothing useful here; the outcome arrives later through wxLogin.
        api.sendReq(req);
    }

    @OnClick(R.id.rl_qqlogin)
    void qqlogin() {
        // With a still-valid QQ session, tapping does nothing: no dialog and no login.
        if (!mTencent.isSessionValid()) {
            showNetDialog(null, true);
            mTencent.login(this, "all", this);
        }
    }

    @Override
    public void onComplete(Object o) {
        // The SDK's response is read as JSON text. The dialog stays up until success or fail
        // handles CODE_LOGIN.
        QQAuthBean bean = new Gson().fromJson(o.toString(), QQAuthBean.class);
        new LoginRequest(getCurrentContext(), this).login(1, bean.getAccess_token(), bean.getOpenid(), null, null, null);
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.showToast(getCurrentContext(), "登录错误");
        hideNetDialog();
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast(getCurrentContext(), "取消登录");
        hideNetDialog();
    }

    @Override
    public <T> void success(int code, String url, T bean, String resultstring, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.success(code, url, bean, resultstring, obj, tagMap, params, headMap);
        if (code == R.id.CODE_LOGIN) {
            hideNetDialog();
            LoginBean loginBean = (LoginBean) bean;
            // The server's message is shown in both outcomes, after the switch to HomeActivity
            // when the status is zero.
            if (loginBean.getStatue() == 0) {
                ProjectApp.getInstance().setUser(loginBean.getData());
                goToAndFinish(HomeActivity.class);

            }
            ToastUtil.showToast(getCurrentContext(), loginBean.getMessage());

        }
    }

    @Override
    public void fail(int code, String url, Exception exception, Object obj, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        super.fail(code, url, exception, obj, tagMap, params, headMap);
        if (code == R.id.CODE_LOGIN) {
            hideNetDialog();


        }
    }
}
