/*
 * Binds SplashActivity's countdown text view into its field and makes a click on it call
 * goToPage(), using one lookup for both. unbind() clears the field and the listener once, and
 * calling it again throws.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View view2131231176;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_daojishi, "field 'tv_daojishi' and method 'goToPage'");
    target.tv_daojishi = Utils.castView(view, R.id.tv_daojishi, "field 'tv_daojishi'", TextView.class);
    view2131231176 = view;
    // The debouncing listener ignores a click that arrives right after another, on top of the
    // activity's own guard against navigating twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToPage();
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_daojishi = null;

    view2131231176.setOnClickListener(null);
    view2131231176 = null;
  }
}
