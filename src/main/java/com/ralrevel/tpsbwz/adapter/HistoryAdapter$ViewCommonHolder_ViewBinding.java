/*
 * Binds the views of one history row holder: three single views and two ordered lists of five
 * TextViews, one list for field titles and one for their values. ButterKnife.bind in the holder's
 * constructor creates this binding, so the lookups run once per inflated row rather than on every
 * bind. unbind nulls the fields and refuses to run a second time.
 */
package com.ralrevel.tpsbwz.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class HistoryAdapter$ViewCommonHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.ViewCommonHolder target;

  @UiThread
  public HistoryAdapter$ViewCommonHolder_ViewBinding(HistoryAdapter.ViewCommonHolder target,
      View source) {
    this.target = target;

    // Required lookups throw when an id is missing or has the wrong view type, so item_history
    // must define every id used here.
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.iv_statue = Utils.findRequiredViewAsType(source, R.id.iv_statue, "field 'iv_statue'", ImageView.class);
    target.tv_tijiaoshijian = Utils.findRequiredViewAsType(source, R.id.tv_tijiaoshijian, "field 'tv_tijiaoshijian'", TextView.class);
    // findRequiredViewAsType throws rather than returning null, so the null filter never drops an
    // entry and tv_shows always holds five views in tv_1 to tv_5 order; the adapter indexes them 0
    // to 4.
    target.tv_shows = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_shows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv_shows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv_shows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_4, "field 'tv_shows'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_5, "field 'tv_shows'", TextView.class));
    // Built in the same tv_s1 to tv_s5 order, so index i in tv_titless labels index i in tv_shows.
    target.tv_titless = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_s1, "field 'tv_titless'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_s2, "field 'tv_titless'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_s3, "field 'tv_titless'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_s4, "field 'tv_titless'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_s5, "field 'tv_titless'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.ViewCommonHolder target = this.target;
    // target is cleared on the first call, so a repeat unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_icon = null;
    target.iv_statue = null;
    target.tv_tijiaoshijian = null;
    target.tv_shows = null;
    target.tv_titless = null;
  }
}
