/*
 * Builds a share dialog with two option rows that report 0 or 1, together with the dialog's tag,
 * to a ShareListener. The dialog constructors set up nothing themselves. Builder.create inflates
 * the layout, hooks up both rows, applies the optional background and icon resources, and sets the
 * window gravity and size. A Builder setting left at 0 falls back to a default. setConfirmListener
 * and setTag can be called on the returned dialog at any time before a click, because the click
 * handlers read both fields when tapped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrevel.tpsbwz.R;

public class WenjianShareDialog extends Dialog {
    private ShareListener shareListener;
    private Object tag;

    /**
     * Returns this so it can be chained straight after Builder.create().
     */
    public WenjianShareDialog setConfirmListener(ShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Built this way, the dialog has no content view or window setup; only Builder.create provides
     * them.
     */
    public WenjianShareDialog(Context context) {
        super(context);
    }

    public WenjianShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WenjianShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * type is 0 for the ll_wechat row and 1 for the ll_qq row.
     */
    public interface ShareListener {
        void shareListener(int type, Object tag);
    }

    /**
     * Every int field starts at 0, which create treats as not set. An unset Builder gives the
     * layout's own background and icons, centered gravity, match-parent width and content height.
     */
    public static class Builder {
        private Context context;
        private int bgResource;
        private int width;
        private int height;
        private int gravity;
        private int wechatResource;
        private int qqResouce;

        public Builder(Context context) {
            this.context = context;
        }

        private Builder() {

        }

        public Builder setBgResource(int bgResource) {
            this.bgResource = bgResource;
            return this;
        }


        /**
         * The value goes straight into the window's layout params, in pixels. Only 0 is special,
         * so negative constants such as MATCH_PARENT or WRAP_CONTENT pass through unchanged.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setWechatResource(int wechatResource) {
            this.wechatResource = wechatResource;
            return this;
        }

        public Builder setQqResouce(int qqResouce) {
            this.qqResouce = qqResouce;
            return this;
        }


        public WenjianShareDialog create() {
            // Declared final so the click handlers below can reach this dialog. They read its
            // shareListener and tag at click time, not at creation.
            final WenjianShareDialog commonDialog = new WenjianShareDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_wenjian, null);
            ImageView iv_wechat = view.findViewById(R.id.iv_wechat);
            LinearLayout ll_wechat = view.findViewById(R.id.ll_wechat);
            ImageView iv_qq = view.findViewById(R.id.iv_qq);
            LinearLayout ll_qq = view.findViewById(R.id.ll_qq);
            ll_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes first, then the listener is called with the tag read from the
                    // dialog field, which dismissal leaves unchanged.
                    commonDialog.dismiss();
                    if (commonDialog.shareListener != null) {
                        commonDialog.shareListener.shareListener(0, commonDialog.tag);
                    }
                }
            });
            ll_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                    if (commonDialog.shareListener != null) {
                        commonDialog.shareListener.shareListener(1, commonDialog.tag);
                    }
                }
            });
            RelativeLayout rl_dialog = view.findViewById(R.id.rl_dialog);
            // 0 means no resource was given, so the layout's own background stays in place.
            if (bgResource != 0) {
                rl_dialog.setBackgroundResource(bgResource);
            }
            commonDialog.setContentView(view);

            // The icon resources are applied only when nonzero. A zero value keeps whatever image
            // the layout defines.
            if (wechatResource != 0) {
                iv_wechat.setImageResource(wechatResource);
            }
            if (qqResouce != 0) {
                iv_qq.setImageResource(qqResouce);
            }
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            Window window = commonDialog.getWindow();
            // 0 is also Gravity.NO_GRAVITY, so an unset gravity becomes CENTER. For example,
            // setGravity(Gravity.BOTTOM) keeps the dialog at the bottom.
            if (gravity == 0) {
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(gravity);
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Example: no setWidth call gives MATCH_PARENT, and setWidth(600) gives exactly 600
            // pixels. The height works the same way, with WRAP_CONTENT as its fallback.
            if (width == 0) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = width;
            }
            if (height == 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = height;
            }
            window.setAttributes(layoutParams);
            // Clearing the window background leaves only the layout's own background, such as
            // rl_dialog's, visible behind the content.
            window.setBackgroundDrawable(null);
            window.setDimAmount(0.5f);
            return commonDialog;
        }

    }
}
