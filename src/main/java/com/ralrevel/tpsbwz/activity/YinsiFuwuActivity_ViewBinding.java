/*
 * Wires YinsiFuwuActivity's annotated fields to views in its inflated layout and routes ib_back
 * clicks to back(), then undoes both in unbind. The one-argument constructor searches the window's
 * decor view, so it has to run after the content view has been set.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class YinsiFuwuActivity_ViewBinding implements Unbinder {
  private YinsiFuwuActivity target;

  private View ibBackView;

  @UiThread
  public YinsiFuwuActivity_ViewBinding(YinsiFuwuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YinsiFuwuActivity_ViewBinding(final YinsiFuwuActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has another type, so the layout
    // must contain all five ids.
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.ll_title_root = Utils.findRequiredView(source, R.id.ll_title_root, "field 'll_title_root'");
    // ib_back is fetched once as a plain View so the same reference can be cast into the field,
    // kept for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ib_back' and method 'back'");
    target.ib_back = Utils.castView(view, R.id.ib_back, "field 'ib_back'", ImageButton.class);
    ibBackView = view;
    // ButterKnife's debouncing listener ignores repeated clicks in quick succession, so a double
    // tap does not call back() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    YinsiFuwuActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_middle = null;
    target.tv_content = null;
    target.ll_title_root = null;
    target.ib_back = null;
    target.v_bar = null;

    // Removing the listener drops the anonymous class that still refers to the activity.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
  }
}
