/*
 * Shows a centered, non-cancelable confirm box with a title and two buttons. Each button press can
 * dismiss the box and then passes the caller's tag to an XuanzeListener. Before showing it, the
 * caller sets the title, the tag, the listener and candiss; candiss decides whether a button press
 * closes the box. The getters expose the three TextViews so callers can relabel or restyle them.
 */
package com.ralrevel.tpsbwz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralrevel.tpsbwz.R;
import com.gy.mbaselibrary.utils.ScreenUtil;

public class QuerenDialog extends Dialog {
    /**
     * By default either button closes the dialog. When this is false, button presses leave it open
     * and closing is up to the listener or the caller.
     */
    private boolean candiss = true;
    private TextView tv_title, tv_cancle, tv_confirm;
    /**
     * An opaque value handed back unchanged with every button press, so one listener can tell
     * several dialogs or items apart. It may be null.
     */
    private Object tag;
    private XuanzeListener xuanzeListener;


    public interface XuanzeListener {
        void confirmListener(Object tag);

        void cancleListener(Object tag);
    }

    public void setCandiss(boolean candiss) {
        this.candiss = candiss;
    }

    public TextView getTv_confirm() {
        return tv_confirm;
    }

    public TextView getTv_cancle() {
        return tv_cancle;
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public XuanzeListener getXuanzeListener() {
        return xuanzeListener;
    }

    public void setXuanzeListener(XuanzeListener xuanzeListener) {
        this.xuanzeListener = xuanzeListener;
    }

    public QuerenDialog(Context context) {
        super(context);
        init();
    }

    public QuerenDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected QuerenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_queren, null);
        setContentView(view);

        tv_title = view.findViewById(R.id.tv_title);
        tv_cancle = view.findViewById(R.id.tv_cancle);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        // Back presses and outside touches are ignored here, so only the two buttons or calling
        // code can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setDimAmount(0.5f);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fixed at dp2px(275) wide regardless of screen size, while the height follows the
        // content.
        layoutParams.width = ScreenUtil.dp2px(275,getContext());
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so the listener sees an already closed dialog
                // and can show it again or open another one.
                if (candiss)
                    dismiss();
                if (xuanzeListener != null)
                    xuanzeListener.confirmListener(tag);
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (candiss)
                    dismiss();
                if (xuanzeListener != null)
                    xuanzeListener.cancleListener(tag);
            }
        });
    }

    /**
     * This String overload writes into the layout's tv_title view, not into the window title that
     * the inherited setTitle(CharSequence) controls.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
