/*
 * Connects AdminLoginActivity's view fields to the views with matching ids under a source view,
 * and wires the back and login buttons to back() and login(). unbind reverses this by clearing the
 * fields, removing the listeners and dropping the reference to the activity.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class AdminLoginActivity_ViewBinding implements Unbinder {
  private AdminLoginActivity target;

  /**
   * These two views are kept so that unbind can remove the back and login click listeners.
   */
  private View view2131230936;

  private View view2131230844;

  /**
   * Searches the window's decor view, so the activity's content view must already be set when this
   * runs.
   */
  public AdminLoginActivity_ViewBinding(AdminLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdminLoginActivity_ViewBinding(final AdminLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws, naming the field or method, when its id is absent from
    // source, so a layout missing any of these views fails at bind time.
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    target.et_admin = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_admin'", EditText.class);
    target.et_passwrod = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_passwrod'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
    view2131230936 = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'login'");
    view2131230844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    AdminLoginActivity target = this.target;
    // unbind can run only once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops the links between the activity and its views.
    target.tv_middle = null;
    target.v_bar = null;
    target.et_admin = null;
    target.et_passwrod = null;

    view2131230936.setOnClickListener(null);
    view2131230936 = null;
    view2131230844.setOnClickListener(null);
    view2131230844 = null;
  }
}
