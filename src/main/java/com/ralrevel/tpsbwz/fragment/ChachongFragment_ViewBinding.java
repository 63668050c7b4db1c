/*
 * Connects ChachongFragment's views. It puts the list and the refresh layout into the fragment's
 * fields and attaches click listeners on the photo and album rows, which call paizhao and xiangce.
 * The "required" lookups throw when a view id is missing from the layout. The target and both
 * clicked views are kept so that unbind can clear the fields and detach the listeners.
 */
package com.ralrevel.tpsbwz.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChachongFragment_ViewBinding implements Unbinder {
    private ChachongFragment target;

    private View view7f080153;
    private View view7f080159;

    @UiThread
    public ChachongFragment_ViewBinding(final ChachongFragment target, View source) {
        this.target = target;

        View view;
        target.rv_history = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rv_history'", RecyclerView.class);
        target.srl_history = Utils.findRequiredViewAsType(source, R.id.srl_history, "field 'srl_history'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_paizhao, "method 'paizhao'");
        view7f080153 = view;
        // The debouncing listener drops a click that arrives before the previous one has been
        // reset, so a quick double tap starts only one picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.paizhao();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_xiangce, "method 'xiangce'");
        view7f080159 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.xiangce();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChachongFragment target = this.target;
        // A second unbind throws, because the target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_history = null;
        target.srl_history = null;

        view7f080153.setOnClickListener(null);
        view7f080153 = null;
        view7f080159.setOnClickListener(null);
        view7f080159 = null;
    }
}
