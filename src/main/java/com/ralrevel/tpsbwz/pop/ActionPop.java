package com.ralrevel.tpsbwz.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrevel.tpsbwz.R;

public class ActionPop extends PopupWindow {

    private Context context;

    public ActionPop(Context context,View v) {
        super(v, -2, -2, true);
        this.context=context;
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.trans));

    }
}
