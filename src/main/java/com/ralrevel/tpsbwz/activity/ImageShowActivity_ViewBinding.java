/*
 * Binds ImageShowActivity's title text, image and status-bar spacer into its fields and connects
 * the back button to back(). unbind clears the three fields and detaches the click listener, and
 * may run only once.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class ImageShowActivity_ViewBinding implements Unbinder {
  private ImageShowActivity target;

  /**
   * Kept only so unbind can remove the click listener from the back button.
   */
  private View viewIbBack;

  public ImageShowActivity_ViewBinding(ImageShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageShowActivity_ViewBinding(final ImageShowActivity target, View source) {
    this.target = target;

    View view;
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
    viewIbBack = view;
    // The debouncing listener drops rapid repeat taps, so a double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ImageShowActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_middle = null;
    target.iv_image = null;
    target.v_bar = null;

    // Removing the listener lets the view stop referring to the activity.
    viewIbBack.setOnClickListener(null);
    viewIbBack = null;
  }
}
