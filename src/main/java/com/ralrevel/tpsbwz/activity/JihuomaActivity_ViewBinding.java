/*
 * Connects JihuomaActivity to its layout. The constructor finds the three required views by id and
 * writes them into the activity's fields. It also attaches debounced click listeners that forward
 * the back and confirm buttons to back() and queren(). It keeps the two clickable views so that
 * unbind can detach their listeners, and it clears the activity's view fields so the activity no
 * longer refers to the layout.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class JihuomaActivity_ViewBinding implements Unbinder {
  private JihuomaActivity target;

  private View ibBackView;

  private View btQueren;

  @UiThread
  public JihuomaActivity_ViewBinding(JihuomaActivity target) {
    // The window's decor view is used as the search root, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JihuomaActivity_ViewBinding(final JihuomaActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error when the id is missing or has the wrong type. The
    // description string names the field or method in that error.
    target.et_jihuoma = Utils.findRequiredViewAsType(source, R.id.et_jihuoma, "field 'et_jihuoma'", EditText.class);
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
    ibBackView = view;
    // Debounced listeners drop repeated taps that arrive together, so one quick double tap on
    // confirm sends a single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_queren, "method 'queren'");
    btQueren = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.queren();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JihuomaActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_jihuoma = null;
    target.tv_middle = null;
    target.v_bar = null;

    ibBackView.setOnClickListener(null);
    ibBackView = null;
    btQueren.setOnClickListener(null);
    btQueren = null;
  }
}
