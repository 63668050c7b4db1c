/*
 * Shows a splash screen that first makes sure the agreement dialog has been accepted, then runs a
 * countdown in tv_daojishi before moving on. initData starts the flow. Without a stored acceptance
 * the dialog appears, and its accept choice saves the flag and restarts the flow on the countdown
 * branch. Either the countdown finishing or a tap on the text calls gotoHomePage, which opens the
 * home or login screen by login state and finishes the splash.
 */
package com.ralrevel.tpsbwz.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.ralrevel.tpsbwz.dialog.XieyiYinsiDialog;
import com.ralrevel.tpsbwz.util.UserUtil;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.TimeUtil;

public class SplashActivity extends ProjectBaseActivity implements TimeUtil.TimeMesListener {

    private XieyiYinsiDialog xieyiYinsiDialog;
    private boolean hasjupe;
    private TimeUtil timeUtil;
    @BindView(R.id.tv_daojishi)
    TextView tv_daojishi;

    @Override
    protected void intScreen() {
        // A translucent status bar lets the layout draw beneath it, which is why initView adds the
        // status bar height to the countdown's top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initTitle() {}

    @Override
    protected void initView() {
        changeStatusBarTextImgColor(true);
        // The cast needs the view's parent to be a RelativeLayout; the top margin is the status
        // bar height plus 16 dp converted to pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_daojishi.getLayoutParams();
        layoutParams.rightMargin = ScreenUtil.dp2px(16,getCurrentContext());
        layoutParams.topMargin = ScreenUtil.getStatusBarHeight(getCurrentContext()) + ScreenUtil.dp2px(16,getCurrentContext());
    }

    @Override
    protected void initListener() {}

    @Override
    protected void initData(Bundle savedInstanceState) {
        startTime();
    }

    private void startTime() {
        if (!UserUtil.getHasXieyi(getCurrentContext())) {
            showXieyiDialog();
        } else {
            timeUtil = new TimeUtil();
            // The callbacks below use long integer division by 1000, so a remaining value of 2500
            // displays as 2 followed by the suffix.
            timeUtil.excuse(1000, 3000, this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the countdown ends opens no next screen.
        if (timeUtil != null) {
            timeUtil.cancel();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_splash;

    }

    @Override
    public void timeMesListener(long step, long remaining, long total) {
        tv_daojishi.setText(remaining/1000+"秒");

    }

    @Override
    public void timeStartListener(long total) {
        tv_daojishi.setText(total/1000+"秒");

    }

    @Override
    public void timeFinishListener() {
        gotoHomePage();

    }

    @OnClick(R.id.tv_daojishi)
    void goToPage(){
        gotoHomePage();
    }
    void gotoHomePage(){
        // The flag lets only the first call navigate, so a tap during the countdown and the later
        // finish callback cannot open two screens.
        if(!hasjupe){
            hasjupe = true;
            if (ProjectApp.getInstance().isLogin()) {
                goToAndFinish(HomeActivity.class);
            } else {
                goToAndFinish(LoginActivity.class);
            }
        }
    }
    private void showXieyiDialog() {
        if (xieyiYinsiDialog == null) {
            xieyiYinsiDialog = new XieyiYinsiDialog(getCurrentContext(), R.style.common_dialog_base);
        }
        // The dialog is built once and reused, but its listener is set again on every call.
        xieyiYinsiDialog.setXieyiListener(new XieyiYinsiDialog.XieyiListener() {


            @Override
            public void xieyiListener(int type) {

                switch (type) {
                    // Types 0 and 1 open the same page with the type stored in the bundle under
                    // "type", and the dialog stays open. Any value other than 0 to 3 does nothing.
                    case 0:
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", type);
                        goTo(YinsiFuwuActivity.class, bundle);
                        break;
                    case 2:
                        ProjectApp.getInstance().exit();
                        break;
                    case 3:
                        xieyiYinsiDialog.dismiss();
                        UserUtil.setHasXieyi(true, getCurrentContext());
                        // With the flag now saved, this call takes the countdown branch instead of
                        // showing the dialog again.
                        startTime();
                        break;
                }
            }
        });
        xieyiYinsiDialog.show();
    }
}
