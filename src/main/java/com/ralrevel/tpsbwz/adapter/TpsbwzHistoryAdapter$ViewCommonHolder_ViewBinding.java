/*
 * Binds the four views of a history row holder by id and later clears them. The constructor looks
 * up each view in the row and assigns it to the holder, and unbind nulls those fields, so one
 * instance serves a single bind and unbind cycle.
 */
package com.ralrevel.tpsbwz.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class TpsbwzHistoryAdapter$ViewCommonHolder_ViewBinding implements Unbinder {
    private TpsbwzHistoryAdapter.ViewCommonHolder target;

    public TpsbwzHistoryAdapter$ViewCommonHolder_ViewBinding(TpsbwzHistoryAdapter.ViewCommonHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row or the view is of another type, so
        // the layout must hold all four.
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
        target.iv_statue = Utils.findRequiredViewAsType(source, R.id.iv_statue, "field 'iv_statue'", ImageView.class);
        target.tv_tijiaoshijian = Utils.findRequiredViewAsType(source, R.id.tv_tijiaoshijian, "field 'tv_tijiaoshijian'", TextView.class);
    }

    @Override
    public void unbind() {
        TpsbwzHistoryAdapter.ViewCommonHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_icon = null;
        target.tv_content = null;
        target.iv_statue = null;
        target.tv_tijiaoshijian = null;
    }
}
