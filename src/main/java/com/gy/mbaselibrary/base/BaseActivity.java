/*
 * Base class for activities. onCreate registers the activity with App and then calls the subclass
 * hooks in a fixed order, and onDestroy unbinds the views and unregisters the activity. It also
 * provides navigation helpers, status bar icon colour switching, and an empty network response
 * callback for subclasses to override.
 */
package com.gy.mbaselibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gy.mbaselibrary.App;
import com.gy.mbaselibrary.net.BaseRequest;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity基类：登记到App，依次调用 intScreen、setContentView、绑定控件、initTitle、initView、initData、initListener
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseRequest.ActivityResponseListener {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any hook runs, so isActivityRun already sees this activity
        // during its own setup.
        App.getInstance().addActivity(this);
        initUser();
        // intScreen runs before setContentView because some window settings, such as requested
        // window features, must be applied before content is added.
        intScreen();
        setContentView(setContentView());
        // Binding has to follow setContentView because ButterKnife looks the views up in the
        // inflated layout, and initTitle and the later hooks rely on the bound fields.
        unbinder = ButterKnife.bind(this);
        initTitle();
        initView();
        // savedInstanceState is null on a first launch and non-null when the activity is
        // recreated.
        initData(savedInstanceState);
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null only when onCreate stopped before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
        App.getInstance().removeActivity(this);
    }

    //设置窗口样式
    protected abstract void intScreen();

    protected abstract void initTitle();

    //返回布局id
    protected abstract int setContentView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData(Bundle savedInstanceState);

    protected void initUser() {
    }

    public Context getCurrentContext() {
        return this;
    }

    public void goTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle simply starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void goTo(Class<?> cls, int requestCode) {
        // The result comes back to onActivityResult with this requestCode.
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void goToAndFinish(Class<?> cls) {
        goTo(cls);
        finish();
    }

    //状态栏文字图标颜色 true为深色
    public void changeStatusBarTextImgColor(boolean dark) {
        // Before API 23 the light status bar flag does not exist, and the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                // The flag is combined with the current flags, so other system UI flags that are
                // already set are kept.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    @Override
    public void parseNetworkResponse(int requestCode, String url, List<String> cookies) {
    }
}
