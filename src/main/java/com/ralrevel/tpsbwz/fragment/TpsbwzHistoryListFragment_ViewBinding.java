/*
 * Wires the two views of TpsbwzHistoryListFragment from the inflated layout by id and clears them
 * again on unbind. findRequiredViewAsType throws if a view is missing or has another class, naming
 * the field in the message.
 */
package com.ralrevel.tpsbwz.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TpsbwzHistoryListFragment_ViewBinding implements Unbinder {
    private TpsbwzHistoryListFragment target;

    public TpsbwzHistoryListFragment_ViewBinding(TpsbwzHistoryListFragment target, View source) {
        this.target = target;

        target.srl_history = Utils.findRequiredViewAsType(source, R.id.srl_history, "field 'srl_history'", SmartRefreshLayout.class);
        target.rv_history = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rv_history'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TpsbwzHistoryListFragment target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srl_history = null;
        target.rv_history = null;
    }
}
