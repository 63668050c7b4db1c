/*
 * Connects CallbackActivity's view fields to the views with matching ids under a source view, and
 * wires the back and confirm buttons to exit() and queren(). unbind clears those fields, removes
 * the listeners and drops the activity reference.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class CallbackActivity_ViewBinding implements Unbinder {
  private CallbackActivity target;

  /**
   * These two views are kept so that unbind can detach the back and confirm listeners.
   */
  private View view2131230936;

  private View view2131230845;

  /**
   * Uses the window's decor view as the search root, which needs the content view to be set
   * already.
   */
  public CallbackActivity_ViewBinding(CallbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallbackActivity_ViewBinding(final CallbackActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws at bind time, with the field or method name in the message.
    target.et_callback = Utils.findRequiredViewAsType(source, R.id.et_callback, "field 'et_callback'", EditText.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'exit'");
    view2131230936 = view;
    // Repeated clicks are ignored until the first one has been handled, so a double tap finishes
    // the screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_queren, "method 'queren'");
    view2131230845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.queren();
      }
    });
  }

  @Override
  public void unbind() {
    CallbackActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the links between the activity and its views.
    target.et_callback = null;
    target.v_bar = null;
    target.tv_middle = null;

    view2131230936.setOnClickListener(null);
    view2131230936 = null;
    view2131230845.setOnClickListener(null);
    view2131230845 = null;
  }
}
