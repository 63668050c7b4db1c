/*
 * Connects ChoseResultActivity to its layout. The constructors find the list, the bar and the text
 * views inside a root view and store them in the activity's fields. They then attach click
 * handlers: the back button calls exit and the right-hand text calls startTask. The two clickable
 * views are kept in fields so that unbind can detach their listeners. unbind must run once, after
 * binding; it clears every field it set, and any later call fails.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class ChoseResultActivity_ViewBinding implements Unbinder {
  private ChoseResultActivity target;

  private View ibBack;

  private View tvRight;

  @UiThread
  public ChoseResultActivity_ViewBinding(ChoseResultActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    // Otherwise each required lookup below throws because its id is absent.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoseResultActivity_ViewBinding(final ChoseResultActivity target, View source) {
    this.target = target;

    View view;
    target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.tv_pricesingle = Utils.findRequiredViewAsType(source, R.id.tv_pricesingle, "field 'tv_pricesingle'", TextView.class);
    target.tv_pricetotle = Utils.findRequiredViewAsType(source, R.id.tv_pricetotle, "field 'tv_pricetotle'", TextView.class);
    target.tv_minetotle = Utils.findRequiredViewAsType(source, R.id.tv_minetotle, "field 'tv_minetotle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'exit'");
    ibBack = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap calls exit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'startTask'");
    tvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTask();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoseResultActivity target = this.target;
    // The target is cleared before anything else, so a second unbind fails here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_images = null;
    target.v_bar = null;
    target.tv_middle = null;
    target.tv_pricesingle = null;
    target.tv_pricetotle = null;
    target.tv_minetotle = null;

    ibBack.setOnClickListener(null);
    ibBack = null;
    tvRight.setOnClickListener(null);
    tvRight = null;
  }
}
