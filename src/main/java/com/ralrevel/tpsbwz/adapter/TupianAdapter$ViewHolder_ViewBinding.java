/*
 * Binds the image and name views of a picture row holder by id, throwing if either is absent or of
 * another type, and clears both fields on unbind; a second unbind throws.
 */
package com.ralrevel.tpsbwz.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrevel.tpsbwz.R;

public class TupianAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TupianAdapter.ViewHolder target;

    public TupianAdapter$ViewHolder_ViewBinding(TupianAdapter.ViewHolder target, View source) {
        this.target = target;

        target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    }

    @Override
    public void unbind() {
        TupianAdapter.ViewHolder target = this.target;
        // A cleared target means unbind already ran, so a repeat call fails at once instead of
        // nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_image = null;
        target.tv_name = null;
    }
}
