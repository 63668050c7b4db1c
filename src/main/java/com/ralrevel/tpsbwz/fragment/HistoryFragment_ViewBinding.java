/*
 * Binds the history fragment's tab strip, status bar spacer and pager to its fields and wires the
 * clear button to qingchujilu; unbind undoes both.
 */
package com.ralrevel.tpsbwz.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View tvRightView;

  public HistoryFragment_ViewBinding(final HistoryFragment target, View source) {
    this.target = target;

    target.rv_leixing = Utils.findRequiredViewAsType(source, R.id.rv_leixing, "field 'rv_leixing'", RecyclerView.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    target.vp_history = Utils.findRequiredViewAsType(source, R.id.vp_history, "field 'vp_history'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'qingchujilu'");
    tvRightView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not open the confirm dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qingchujilu();
      }
    });
  }

  @Override
  public void unbind() {
    HistoryFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_leixing = null;
    target.v_bar = null;
    target.vp_history = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
