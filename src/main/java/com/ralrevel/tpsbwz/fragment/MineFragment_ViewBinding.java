/*
 * Connects MineFragment to its views. The constructor assigns the avatar, name and balance views
 * to the fragment's fields and gives six views a click listener that forwards to the matching
 * method. unbind reverses all of this. Each clickable view is also kept in its own field so that
 * unbind can detach its listener.
 */
package com.ralrevel.tpsbwz.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Held only so that unbind can remove the listener from this view.
   */
  private View viewTuichudenglu;

  private View viewChongzhi;

  private View viewJihuoma;

  private View viewYijianfankui;

  private View viewGuanyuwomen;

  private View viewKefu;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_piaobi = Utils.findRequiredViewAsType(source, R.id.tv_piaobi, "field 'tv_piaobi'", TextView.class);
    // findRequiredView fails when the source has no view with this id, so every bound id must
    // exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.tv_tuichudenglu, "method 'tuichudenglu'");
    viewTuichudenglu = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tuichudenglu();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_chongzhi, "method 'chongzhi'");
    viewChongzhi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chongzhi();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_jihuoma, "method 'jihuoma'");
    viewJihuoma = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jihuoma();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yijianfankui, "method 'yijianfankui'");
    viewYijianfankui = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yijianfankui();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_guanyuwomen, "method 'guanyuwomen'");
    viewGuanyuwomen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guanyuwomen(p0);
      }
    });
    // The customer service row reuses guanyuwomen, and passing the clicked view lets that method
    // branch on its id.
    view = Utils.findRequiredView(source, R.id.rl_kefu, "method 'guanyuwomen'");
    viewKefu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guanyuwomen(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // Calling unbind twice fails here because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.tv_name = null;
    target.tv_piaobi = null;

    // Detaching each listener drops its reference to the fragment, and nulling the field releases
    // the view.
    viewTuichudenglu.setOnClickListener(null);
    viewTuichudenglu = null;
    viewChongzhi.setOnClickListener(null);
    viewChongzhi = null;
    viewJihuoma.setOnClickListener(null);
    viewJihuoma = null;
    viewYijianfankui.setOnClickListener(null);
    viewYijianfankui = null;
    viewGuanyuwomen.setOnClickListener(null);
    viewGuanyuwomen = null;
    viewKefu.setOnClickListener(null);
    viewKefu = null;
  }
}
