/*
 * Shows a small, centered, non-cancelable spinner: showing it starts a rotate animation on the
 * image, and dismissing it clears that animation. init fixes the window at a 38dp square with half
 * dimming and registers the dismiss listener. The animation field holds a value only between a
 * show and the next dismiss.
 */
package com.ralrevel.tpsbwz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralrevel.tpsbwz.R;
import com.gy.mbaselibrary.utils.ScreenUtil;

public class LoadingDialog extends Dialog {
    private Animation animation;
    private ImageView iv_image;

    public LoadingDialog(Context context) {
        super(context);
        init();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        setContentView(view);
        iv_image = view.findViewById(R.id.iv_image);
        // With both flags off, back presses and outside touches leave the spinner up, so the
        // calling code has to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setDimAmount(0.5f);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtil.dp2px(38, getContext());
        layoutParams.height = ScreenUtil.dp2px(38, getContext());
        window.setAttributes(layoutParams);
        // This is the only place the animation is cleared, so a spinner that is never dismissed
        // keeps its animation attached.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                iv_image.clearAnimation();
                animation = null;
            }
        });
    }


    @Override
    public void show() {
        // Sends the plain show through show(String), so the animation is attached on every path
        // that opens the dialog.
        show(null);
    }

    /**
     * msg is not read. Because of the isShowing guard, a second call while visible neither shows
     * again nor replaces the running animation.
     */
    public void show(String msg) {
        if (!isShowing()) {
            super.show();
            // A fresh animation is loaded for each showing, after super.show, and the dismiss
            // listener drops it again.
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_base);
            iv_image.setAnimation(animation);
        }
    }
}
