/*
 * Looks up HistoryListFragment's refresh layout and RecyclerView by id in the constructor and
 * clears both fields again in unbind.
 */
package com.ralrevel.tpsbwz.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HistoryListFragment_ViewBinding implements Unbinder {
  private HistoryListFragment target;

  public HistoryListFragment_ViewBinding(HistoryListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the view tree or the view has another
    // class.
    target.srl_history = Utils.findRequiredViewAsType(source, R.id.srl_history, "field 'srl_history'", SmartRefreshLayout.class);
    target.rv_history = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rv_history'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HistoryListFragment target = this.target;
    // A second unbind fails here because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srl_history = null;
    target.rv_history = null;
  }
}
