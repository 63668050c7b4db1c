// Stand-in for SmartRefreshLayout: wraps one scrolling child; a pull down at its top refreshes,
// a pull up at its end loads more (while enabled). The child follows the finger, nothing more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private int pull = NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loading = false;
    }

    private boolean childCanScroll(int direction) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child != null && child.canScrollVertically(direction);
    }

    /** Decides, once the finger has moved past the slop, whether this is a pull we handle. */
    private boolean startPull(float dy) {
        if (refreshing || loading) {
            return false;
        }
        if (dy > touchSlop && !childCanScroll(-1)) {
            pull = PULL_DOWN;
        } else if (dy < -touchSlop && enableLoadMore && !childCanScroll(1)) {
            pull = PULL_UP;
        }
        return pull != NONE;
    }

    private void follow(float dy) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null) {
            float offset = pull == PULL_DOWN ? Math.max(0, dy) : Math.min(0, dy);
            child.setTranslationY(offset / 2);
        }
    }

    private void release(float dy, boolean up) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null) {
            child.setTranslationY(0);
        }
        int done = pull;
        pull = NONE;
        if (!up) {
            return;
        }
        if (done == PULL_DOWN && dy >= triggerDistance && refreshListener != null) {
            refreshing = true;
            refreshListener.onRefresh(this);
        } else if (done == PULL_UP && dy <= -triggerDistance && enableLoadMore && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    /**
     * Watches every touch before the child does, so a child that asks its parent not to intercept
     * (a list still settling after a fling) can't hide a pull. Once a pull starts, the child gets
     * a cancel and the rest of the gesture stays here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == NONE && startPull(dy)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pull != NONE) {
                    follow(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != NONE) {
                    release(dy, ev.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
