/*
 * Finds the activity's views under a source view, assigns them to its fields and wires the three
 * click handlers; unbind undoes all of this. Each click goes through DebouncingOnClickListener,
 * which drops rapid repeat clicks, before it calls more, showPicture or back. The clickable views
 * are kept in fields only so unbind can detach their listeners.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class TpzwzTaskinfoActivity_ViewBinding implements Unbinder {
  private TpzwzTaskinfoActivity target;

  private View ibRightView;

  private View ivLocationpictureView;

  private View ibBackView;

  @UiThread
  public TpzwzTaskinfoActivity_ViewBinding(TpzwzTaskinfoActivity target) {
    // Searches from the window's decor view, so every id must lie in the activity's own view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TpzwzTaskinfoActivity_ViewBinding(final TpzwzTaskinfoActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing or has the wrong type; the quoted text names
    // the field or method in that error.
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    view = Utils.findRequiredView(source, R.id.ib_right, "field 'ib_right' and method 'more'");
    target.ib_right = Utils.castView(view, R.id.ib_right, "field 'ib_right'", ImageButton.class);
    ibRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_locationpicture, "field 'iv_locationpicture' and method 'showPicture'");
    target.iv_locationpicture = Utils.castView(view, R.id.iv_locationpicture, "field 'iv_locationpicture'", ImageView.class);
    ivLocationpictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TpzwzTaskinfoActivity target = this.target;
    // unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_info = null;
    target.tv_middle = null;
    target.v_bar = null;
    target.ib_right = null;
    target.iv_locationpicture = null;

    // Listeners are detached from the kept views so they no longer reach the activity after
    // unbinding.
    ibRightView.setOnClickListener(null);
    ibRightView = null;
    ivLocationpictureView.setOnClickListener(null);
    ivLocationpictureView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
  }
}
