/*
 * A focusable popup that wraps its content view and closes when touched outside.
 */
package com.ralrevel.tpsbwz.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrevel.tpsbwz.R;

public class ActionPop extends PopupWindow {

    private Context context;

    public ActionPop(Context context,View v) {
        super(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context=context;
        setTouchable(true);
        setOutsideTouchable(true);
        // The transparent background drawable is set together with setOutsideTouchable so that a
        // touch outside the content closes the popup.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.trans));

    }
}
