/*
 * Binds OrderActivity's views by id into its fields and wires two click handlers: the back button
 * calls back() and the confirm view calls confirm(). The one-argument constructor searches the
 * window's decor view, and the two-argument one searches any given root. unbind() must follow
 * binding exactly once. It nulls the target's fields, detaches both listeners and drops the held
 * views, and a second call throws.
 */
package com.ralrevel.tpsbwz.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  /**
   * Kept so unbind() can detach the back button's listener; the next field does the same for the
   * confirm view.
   */
  private View view2131230936;

  private View view2131231173;

  public OrderActivity_ViewBinding(OrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderActivity_ViewBinding(final OrderActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, and the typed lookups also throw if
    // the view has another class, so a layout change fails here at bind time rather than later.
    target.v_bar = Utils.findRequiredView(source, R.id.v_bar, "field 'v_bar'");
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.rv_jiage = Utils.findRequiredViewAsType(source, R.id.rv_jiage, "field 'rv_jiage'", RecyclerView.class);
    target.tv_piaobi = Utils.findRequiredViewAsType(source, R.id.tv_piaobi, "field 'tv_piaobi'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'back'");
    view2131230936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confirm'");
    view2131231173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_bar = null;
    target.iv_head = null;
    target.tv_nickname = null;
    target.rv_jiage = null;
    target.tv_piaobi = null;
    target.tv_price = null;

    view2131230936.setOnClickListener(null);
    view2131230936 = null;
    view2131231173.setOnClickListener(null);
    view2131231173 = null;
  }
}
