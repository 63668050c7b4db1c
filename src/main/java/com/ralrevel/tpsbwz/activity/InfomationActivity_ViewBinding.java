/*
 * Binds InfomationActivity's six view fields and four debounced click handlers from a root view,
 * by default the window's decor view. tv_add and tv_faqiliaotian each serve as both field and
 * click target from a single lookup. unbind clears the fields and detaches all four listeners, and
 * may run only once.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class InfomationActivity_ViewBinding implements Unbinder {
  private InfomationActivity target;

  /**
   * The four click-target views are kept so unbind can detach their listeners; two of them have no
   * field in the activity.
   */
  private View viewTvAdd;

  private View viewTvFaqiliaotian;

  private View viewTvYonghuxieyi;

  private View viewTvYinsizhengce;

  public InfomationActivity_ViewBinding(InfomationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InfomationActivity_ViewBinding(final InfomationActivity target, View source) {
    this.target = target;

    View view;
    target.tv_middle = Utils.findRequiredViewAsType(source, R.id.tv_middle, "field 'tv_middle'", TextView.class);
    target.ib_back = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ib_back'", ImageButton.class);
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    target.iv_qun = Utils.findRequiredViewAsType(source, R.id.iv_qun, "field 'iv_qun'", ImageView.class);
    // One lookup serves both the field and the handler; castView then checks that the view is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'addQQGroup'");
    target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addQQGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_faqiliaotian, "field 'tv_faqiliaotian' and method 'faqiliaotian'");
    target.tv_faqiliaotian = Utils.castView(view, R.id.tv_faqiliaotian, "field 'tv_faqiliaotian'", TextView.class);
    viewTvFaqiliaotian = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faqiliaotian();
      }
    });
    // Click-only bindings: the activity keeps no field for these two links.
    view = Utils.findRequiredView(source, R.id.tv_yonghuxieyi, "method 'yonghuxieyi'");
    viewTvYonghuxieyi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yonghuxieyi();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yinsizhengce, "method 'yinsizhengce'");
    viewTvYinsizhengce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yinsizhengce();
      }
    });
  }

  @Override
  public void unbind() {
    InfomationActivity target = this.target;
    // A second unbind throws, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_middle = null;
    target.ib_back = null;
    target.v_bar = null;
    target.iv_qun = null;
    target.tv_add = null;
    target.tv_faqiliaotian = null;

    // Detaching each listener lets the views stop referring to the activity.
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewTvFaqiliaotian.setOnClickListener(null);
    viewTvFaqiliaotian = null;
    viewTvYonghuxieyi.setOnClickListener(null);
    viewTvYonghuxieyi = null;
    viewTvYinsizhengce.setOnClickListener(null);
    viewTvYinsizhengce = null;
  }
}
