/*
 * Base fragment that inflates its layout once and tells subclasses when it becomes visible or
 * hidden. checkVisible derives visibility from the resumed state and the hidden flags of this
 * fragment and all its ancestors, and it is called from onResume, onPause and onHiddenChanged.
 * isShowing stores the last result, so each real change fires exactly one mResume or mPause. Each
 * change is also passed down to child LazyFragments, which recompute their own state.
 */
package com.gy.mbaselibrary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gy.mbaselibrary.net.BaseRequest;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 懒加载Fragment基类。
 * 布局只创建一次（initViews、setData、setListeners各调用一次），视图被销毁后再次创建时复用同一布局。
 * 可见 = 已resume、自身及所有父Fragment都未隐藏；第一次可见时调用lazyLoadData，每次可见/不可见时调用mResume/mPause。
 * hide/show 经 onHiddenChanged 通知；ViewPager中（FragmentAdapter只让当前页resume）经 onResume/onPause 通知。
 */
public abstract class LazyFragment extends Fragment implements BaseRequest.ActivityResponseListener {
    private View mView;
    private Unbinder unbinder;
    private boolean isLoaded;//lazyLoadData是否已调用
    private boolean isShowing;//当前是否对用户可见

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the reuse path the cached view is detached from its old parent so the new container
        // can add it. The setup hooks do not run again, and the new savedInstanceState is not
        // passed to them.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(setLayout(), container, false);
        unbinder = ButterKnife.bind(this, mView);
        initViews(mView, savedInstanceState);
        setData(savedInstanceState);
        setListeners();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens in onDestroy and not in onDestroyView, because the cached view and its
        // bound fields outlive each destruction of the view.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private boolean isShownToUser() {
        if (!isResumed()) {
            return false;
        }
        // The walk goes up through the parent fragments, because a hidden parent hides this child
        // even while the child's own isHidden is false.
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            if (f.isHidden()) {
                return false;
            }
        }
        return true;
    }

    private void checkVisible() {
        boolean shown = isShownToUser();
        // Calls that find no change return here; for example, onHiddenChanged(false) while the
        // fragment is already shown produces no second mResume.
        if (shown == isShowing) {
            return;
        }
        isShowing = shown;
        if (shown) {
            if (!isLoaded) {
                isLoaded = true;
                // Runs once in the fragment's lifetime, always just before the first mResume.
                lazyLoadData();
            }
            mResume();
        } else {
            mPause();
        }
        //子Fragment随父Fragment显示隐藏
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof LazyFragment) {
                    ((LazyFragment) child).checkVisible();
                }
            }
        }
    }

    public abstract int setLayout();

    //第一次可见时调用一次
    public abstract void lazyLoadData();

    protected abstract void mResume();

    protected abstract void mPause();

    public abstract void initViews(View view, Bundle savedInstanceState);

    public abstract void setData(Bundle savedInstanceState);

    public abstract void setListeners();

    protected void otherLogin() {
    }

    //宿主Activity
    public Context getCurrentContext() {
        return getActivity();
    }

    public void goTo(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void goTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    //跳转并关闭宿主Activity
    public void goToAndFinish(Class<?> cls) {
        goTo(cls);
        // getActivity is null once the fragment is detached, so this must be called while it is
        // attached.
        getActivity().finish();
    }

    @Override
    public void parseNetworkResponse(int requestCode, String url, List<String> cookies) {
    }
}
