/*
 * Fills the three TextView fields of a ChayanxuanzeDialog by looking up their ids in a source
 * view, and sets them back to null on unbind. The one-argument constructor searches the dialog
 * window's decor view, so it needs content to be set first. findRequiredViewAsType fails if an id
 * is missing or the view is not a TextView.
 */
package com.ralrevel.tpsbwz.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class ChayanxuanzeDialog_ViewBinding implements Unbinder {
  private ChayanxuanzeDialog target;

  public ChayanxuanzeDialog_ViewBinding(ChayanxuanzeDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChayanxuanzeDialog_ViewBinding(ChayanxuanzeDialog target, View source) {
    this.target = target;

    target.tv_paizhao = Utils.findRequiredViewAsType(source, R.id.tv_paizhao, "field 'tv_paizhao'", TextView.class);
    target.tv_xiangce = Utils.findRequiredViewAsType(source, R.id.tv_xiangce, "field 'tv_xiangce'", TextView.class);
    target.tv_quxiao = Utils.findRequiredViewAsType(source, R.id.tv_quxiao, "field 'tv_quxiao'", TextView.class);
  }

  @Override
  public void unbind() {
    ChayanxuanzeDialog target = this.target;
    // A binding can be cleared once only. A second unbind throws instead of silently nulling the
    // fields again, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_paizhao = null;
    target.tv_xiangce = null;
    target.tv_quxiao = null;
  }
}
