/*
 * Connects the activity's layout to its fields: each field is looked up by id, and click listeners
 * on the submit text and the back button call queren() and back(). unbind() reverses all of this
 * by clearing the fields and detaching the listeners. The two clickable views are kept in their
 * own fields so unbind() can still reach them after the activity's references are nulled.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class FpcyshouxieActivity_ViewBinding implements Unbinder {
  private FpcyshouxieActivity target;

  private View viewTvRight;

  private View viewIbBack;

  public FpcyshouxieActivity_ViewBinding(FpcyshouxieActivity target) {
    // For an activity, the window's decor view is the root in which all ids are searched.
    this(target, target.getWindow().getDecorView());
  }

  public FpcyshouxieActivity_ViewBinding(final FpcyshouxieActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail when the layout lacks the id or holds a different view type, so the
    // layout must contain every view named here.
    target.et_fapiaodaima = Utils.findRequiredViewAsType(source, R.id.et_fapiaodaima, "field 'et_fapiaodaima'", EditText.class);
    target.et_fapiaohaoma = Utils.findRequiredViewAsType(source, R.id.et_fapiaohaoma, "field 'et_fapiaohaoma'", EditText.class);
    target.et_kaipiaoriqi = Utils.findRequiredViewAsType(source, R.id.et_kaipiaoriqi, "field 'et_kaipiaoriqi'", EditText.class);
    target.et_leixing = Utils.findRequiredViewAsType(source, R.id.et_leixing, "field 'et_leixing'", EditText.class);
    target.tv_leixing = Utils.findRequiredViewAsType(source, R.id.tv_leixing, "field 'tv_leixing'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'queren'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    // Stored so unbind() can remove this listener later.
    viewTvRight = view;
    // Ignores clicks that arrive in quick succession, so a double tap does not start two
    // submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.queren();
      }
    });
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    target.sp_type = Utils.findRequiredViewAsType(source, R.id.sp_type, "field 'sp_type'", Spinner.class);
    target.ll_leixing = Utils.findRequiredViewAsType(source, R.id.ll_leixing, "field 'll_leixing'", LinearLayout.class);
    target.tv_pricesingle = Utils.findRequiredViewAsType(source, R.id.tv_pricesingle, "field 'tv_pricesingle'", TextView.class);
    target.tv_pricetotle = Utils.findRequiredViewAsType(source, R.id.tv_pricetotle, "field 'tv_pricetotle'", TextView.class);
    target.tv_minetotle = Utils.findRequiredViewAsType(source, R.id.tv_minetotle, "field 'tv_minetotle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
    viewIbBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    FpcyshouxieActivity target = this.target;
    // Clearing target first makes a second unbind() throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_fapiaodaima = null;
    target.et_fapiaohaoma = null;
    target.et_kaipiaoriqi = null;
    target.et_leixing = null;
    target.tv_leixing = null;
    target.tv_right = null;
    target.tv_middle = null;
    target.v_bar = null;
    target.sp_type = null;
    target.ll_leixing = null;
    target.tv_pricesingle = null;
    target.tv_pricetotle = null;
    target.tv_minetotle = null;

    // Detaching the listeners means the views no longer reference the activity through these
    // callbacks.
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
  }
}
