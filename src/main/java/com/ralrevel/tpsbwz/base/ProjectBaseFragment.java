/*
 * Base for the app's fragments, built on LazyFragment, with keyboard detection, child fragment
 * switching, loading dialog access and network callback handling. Dialog calls are forwarded to
 * the host activity when it is a ProjectBaseActivity and do nothing otherwise. The keyboard
 * listener is kept in fields so that a later call or onDestroy can remove it from the window it
 * was added to. Network handling follows the activity's sign-out rule for status 1, but failures
 * always toast.
 */
package com.ralrevel.tpsbwz.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.activity.LoginActivity;
import com.ralrevel.tpsbwz.net.bean.BaseBean;
import com.gy.mbaselibrary.App;
import com.gy.mbaselibrary.fragment.LazyFragment;
import com.gy.mbaselibrary.inters.IKeyBoardVisibleListener;
import com.gy.mbaselibrary.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public abstract class ProjectBaseFragment extends LazyFragment {
    protected int currentPage, pageSize;
    protected boolean isVisiableForLast = false;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Decor view that keyBoardListener is attached to; both are set together, and it is only read
     * when the listener is non-null.
     */
    private View keyBoardView;
    private ViewTreeObserver.OnGlobalLayoutListener keyBoardListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener sits on the activity's window, which may outlive this fragment.
        if (keyBoardListener != null) {
            keyBoardView.getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardListener);
        }
    }

    @Override
    public void parseNetworkResponse(int what, String url, List<String> cookies) {

    }

    public void addOnSoftKeyBoardVisibleListener(Activity activity,
                                                 final IKeyBoardVisibleListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // A repeat call replaces the listener of the earlier one.
        if (keyBoardListener != null) {
            keyBoardView.getViewTreeObserver().removeOnGlobalLayoutListener(keyBoardListener);
        }
        keyBoardView = decorView;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyBoardListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        decorView.getWindowVisibleDisplayFrame(r);
                        int displayH = r.bottom - r.top;
                        int hight = decorView.getHeight();
                        // Unlike the activity version, no status or bottom bar height is
                        // subtracted: decor 2000 and visible 1300 give 700.
                        int softKeyboardHeight = hight - displayH;
                        // Shown when the visible share is under 0.8, e.g. 1300 / 2000 = 0.65.
                        boolean isVisible = (double) displayH / hight < 0.8;
                        if (isVisible != isVisiableForLast) {
                            // Called only on a change of state, so repeated layouts with the
                            // keyboard open report it once.
                            listener.onSoftKeyBoardVisible(isVisible,
                                    softKeyboardHeight);
                        }
                        isVisiableForLast = isVisible;
                    }
                });
    }

    public void hideNetDialog() {
        // getActivity() is null when the fragment is detached, and instanceof is then false, so
        // the call does nothing.
        if (getActivity() instanceof ProjectBaseActivity) {
            ((ProjectBaseActivity) getActivity()).hideNetDialog();
        }
    }

    public void showNetDialog() {
        if (getActivity() instanceof ProjectBaseActivity) {
            ((ProjectBaseActivity) getActivity()).showNetDialog();
        }
    }

    public void showNetDialog(String content) {
        if (getActivity() instanceof ProjectBaseActivity) {
            ((ProjectBaseActivity) getActivity()).showNetDialog(content);
        }
    }

    @Override
    public <T> void success(int what, String url, T t, String resultstring, Object tag, Map<String, Object> tagMap, Map<String, String> params, Map<String, String> headMap) {
        if (t != null && t instanceof BaseBean) {
            // Same sign-out path as ProjectBaseActivity.success for BaseBean status 1.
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
        // Debug builds show the exception and url; other builds show a fixed message.
        if (App.getInstance().isDebug()) {
            ToastUtil.showToast(getCurrentContext(), e.toString() + " url:" + url);
        } else {
            ToastUtil.showToast(getCurrentContext(), "请求失败");
        }
    }

    /**
     * Fragment切换
     */
    protected void switchContent(Fragment to, int containerViewId) {
        if (fragmentManager == null) {
            // The child fragment manager keeps switched fragments nested inside this fragment
            // rather than in the activity.
            fragmentManager = getChildFragmentManager();
        }
        if (to == null || to == currentFragment) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The previous fragment is hidden, not removed, so switching back shows the same instance;
        // the first switch only adds.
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
        // Recorded at once, although the commit only runs later.
        currentFragment = to;
    }
}
