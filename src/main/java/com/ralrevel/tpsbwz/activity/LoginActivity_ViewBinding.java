/*
 * Wires LoginActivity to its layout. The constructor stores v_bar in the activity and attaches
 * debounced click listeners that route ib_close, tv_name, rl_wxlogin and rl_qqlogin to exit,
 * testlogin, wxlogin and qqlogin. It keeps each clicked view in a field so unbind can detach the
 * listener and drop the reference. unbind nulls target first, so a second call throws.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View ibCloseView;

  private View tvNameView;

  private View rlWxloginView;

  private View rlQqloginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The binding searches from the decor view, so setContentView must already have run on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // v_bar is required. A layout without it fails here rather than later in initView, where its
    // height is set.
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    view = Utils.findRequiredView(source, R.id.ib_close, "method 'exit'");
    ibCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "method 'testlogin'");
    tvNameView = view;
    // The listener is debounced, so taps that land together reach testlogin as a single tap. Only
    // separate taps fill its five-tap window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testlogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wxlogin, "method 'wxlogin'");
    rlWxloginView = view;
    // wxlogin opens a dialog with each call it receives. Debouncing keeps a double tap from
    // sending two WeChat auth requests at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wxlogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qqlogin, "method 'qqlogin'");
    rlQqloginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qqlogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The state check comes before any field is touched, so a repeated unbind leaves nothing
    // half-cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_bar = null;

    // Listeners are removed before the references are dropped, so a click arriving after unbind no
    // longer reaches the activity.
    ibCloseView.setOnClickListener(null);
    ibCloseView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    rlWxloginView.setOnClickListener(null);
    rlWxloginView = null;
    rlQqloginView.setOnClickListener(null);
    rlQqloginView = null;
  }
}
