/*
 * Looks up HomeActivity's tab layout in a root view and stores it in the activity's field; unbind
 * clears that field. The one-argument constructor uses the window's decor view as the root.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.ralrevel.tpsbwz.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Fails when the layout lacks ctl_home or it is not a CommonTabLayout.
    target.ctl_home = Utils.findRequiredViewAsType(source, R.id.ctl_home, "field 'ctl_home'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctl_home = null;
  }
}
