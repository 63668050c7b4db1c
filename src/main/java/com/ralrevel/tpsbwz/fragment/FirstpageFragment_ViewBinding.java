/*
 * Looks up the fragment's two grids in the inflated view, assigns them to its fields, and clears
 * them again on unbind.
 */
package com.ralrevel.tpsbwz.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class FirstpageFragment_ViewBinding implements Unbinder {
  private FirstpageFragment target;

  public FirstpageFragment_ViewBinding(FirstpageFragment target, View source) {
    this.target = target;

    // A missing view or one that is not a RecyclerView throws here, so a layout without these ids
    // fails at binding time.
    target.rv_tupian = Utils.findRequiredViewAsType(source, R.id.rv_tupian, "field 'rv_tupian'", RecyclerView.class);
    target.rv_shibie = Utils.findRequiredViewAsType(source, R.id.rv_shibie, "field 'rv_shibie'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FirstpageFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_tupian = null;
    target.rv_shibie = null;
  }
}
