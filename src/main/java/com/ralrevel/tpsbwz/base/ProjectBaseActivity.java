/*
 * Base for the app's activities, adding crash handling, a shared loading dialog, fragment
 * switching, soft keyboard detection and handling of network callbacks. On creation it installs
 * CrashHandler outside debug builds. Network successes whose BaseBean status is 1 send the user
 * back to LoginActivity and log them out, while failures only toast in debug. The loading dialog
 * is created on first show and reused, and switchContent hides the previous fragment on each
 * switch.
 */
package com.ralrevel.tpsbwz.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.LoginActivity;
import com.ralrevel.tpsbwz.dialog.LoadingDialog;
import com.ralrevel.tpsbwz.handler.CrashHandler;
import com.ralrevel.tpsbwz.net.bean.BaseBean;
import com.gy.mbaselibrary.App;
import com.gy.mbaselibrary.base.BaseActivity;
import com.gy.mbaselibrary.inters.IKeyBoardVisibleListener;
import com.gy.mbaselibrary.utils.ScreenUtil;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ProjectBaseActivity extends BaseActivity {
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Last keyboard state seen by the layout listener; a report is made only when a new state
     * differs from it.
     */
    protected boolean isVisiableForLast = false;
    private LoadingDialog loadingDialog;

    @Override
    protected void initUser() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ProjectApp.getInstance().isDebug()) {
            CrashHandler.getInstance().init(getCurrentContext());
        }
    }

    /**
     * 是否是半透明或浮动窗口的activty
     */
    protected boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            // Reads the platform's internal Window styleable array and passes the styled
            // attributes to the hidden static ActivityInfo.isTranslucentOrFloating; any reflection
            // failure is printed and the method returns false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                // The TypedArray is recycled on every path, including after a failed invoke.
                ta.recycle();
            }
        }
        return isTranslucentOrFloating;
    }

    /**
     * 通过反射将当前activity的屏幕方向重置为未指定
     */
    protected boolean fixOrientation() {
        try {
            // Writes directly into the activity's private mActivityInfo; if the field can't be
            // read it returns false and leaves the orientation unchanged.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void addOnSoftKeyBoardVisibleListener(Activity activity,
                                                 final IKeyBoardVisibleListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // The listener is added to the given activity's decor view and stays there; each call adds
        // another one, and all of them share isVisiableForLast.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int displayH = r.bottom - r.top;
                        int hight = decorView.getHeight();
                        // Keyboard height is the decor height minus the visible frame and the
                        // status and bottom bar heights, e.g. 2000 - 1100 - 60 - 140 = 700.
                        int softKeyboardHeight = hight - displayH - ScreenUtil.getStatusBarHeight(getCurrentContext()) - ScreenUtil.getBottomStatusHeight(getCurrentContext());
                        // Visible when under 80% of the decor height is on screen: 1100 / 2000 =
                        // 0.55 counts as shown, and 1700 / 2000 = 0.85 as hidden.
                        boolean isVisible = (double) displayH / hight < 0.8;
                        if (isVisible != isVisiableForLast) {
                            if (listener != null) {
                                listener.onSoftKeyBoardVisible(isVisible,
                                        softKeyboardHeight);
                            }
                        }
                        isVisiableForLast = isVisible;
                    }
                });
    }

    /**
     * Fragment切换
     */
    protected void switchContent(Fragment to, int containerViewId) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // A null target, or the fragment already shown, leaves everything as it is.
        if (to == null || to == currentFragment) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the first switch the current fragment is hidden, not removed, so its state is kept
        // and showing it again reuses it; the first call only adds.
        if (currentFragment != null) {
            if (!to.isAdded()) {
                transaction.hide(currentFragment).add(containerViewId, to)
                        .commit();
            } else {
                transaction.hide(currentFragment).show(to).commit();
            }
        } else {
            transaction.add(containerViewId, to).commit();
        }
        // Set right after commit, which only schedules the transaction, so currentFragment can run
        // ahead of what is on screen until it executes.
        currentFragment = to;
    }

    public void hideNetDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showNetDialog() {
        showNetDialog(null, false);
    }

    public void showNetDialog(String content, boolean cancelable) {
        // One dialog per activity, created on first use with the netdialog_base style and reused
        // after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getCurrentContext(),
                    R.style.netdialog_base);
        }
        loadingDialog.show(content);
        // The cancel flags are set on every show, so each call resets them; showNetDialog() and
        // showNetDialog(String) always make it non-cancelable.
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void showNetDialog(String content) {
        showNetDialog(content, false);
    }

    static final int COUNTS = 5;
    static final long DURATION = 10 * 1000;
    long[] mHits = new long[COUNTS];

    @Override
    public <T> void success(int what, String url, T t, String resultstring, Object tag, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        if (t != null && t instanceof BaseBean) {
            // Status 1 on any BaseBean response starts the sign-out path: a fixed toast,
            // navigation to LoginActivity, ProjectApp.destoryOther with LoginActivity, then
            // loginOut.
            if (((BaseBean) t).getStatue() == 1) {
                ToastUtil.showToast(getCurrentContext(), "长时间未使用或账号已在其他设备登录，请重新登录");
                goTo(LoginActivity.class);
                ProjectApp.getInstance().destoryOther(LoginActivity.class);
                ProjectApp.getInstance().loginOut();
            }
        }
    }

    @Override
    public void fail(int what, String url, Exception e, Object tag, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        // Outside debug builds, failures are silent here.
        if (App.getInstance().isDebug()) {
            ToastUtil.showToast(getCurrentContext(), e.toString() + " url:" + url);
        }
    }


}
