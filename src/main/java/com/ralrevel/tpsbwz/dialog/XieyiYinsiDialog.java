/*
 * Shows a centered, modal dialog built from a layout with four clickable texts, each of which
 * passes a fixed code to one listener set through setXieyiListener. All setup runs in setData from
 * every constructor, and the listener field is read only at click time, so the listener can be set
 * after construction. Back presses and outside touches do not close it, so it stays up until
 * dismiss is called from outside this class.
 */
package com.ralrevel.tpsbwz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevel.tpsbwz.R;
import com.gy.mbaselibrary.utils.ScreenUtil;

public class XieyiYinsiDialog extends Dialog {
    public XieyiYinsiDialog(@NonNull Context context) {
        super(context);
        setData();
    }

    public XieyiYinsiDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setData();
    }

    protected XieyiYinsiDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setData();
    }

    /**
     * Inflating with a null root drops the layout's own root layout attributes, so the width and
     * height are set on the window below instead.
     */
    private void setData() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_xieyiyinsi,null);

        TextView tvFuwuxieyi = view.findViewById(R.id.tv_fuwuxieyi);
        TextView tvYinsizhengce = view.findViewById(R.id.tv_yinsizhengce);
        TextView tvNo = view.findViewById(R.id.tv_no);
        TextView tvYes = view.findViewById(R.id.tv_yes);

        // Codes map to views as 0 for tv_fuwuxieyi, 1 for tv_yinsizhengce, 2 for tv_no and 3 for
        // tv_yes. A click made while no listener is set is dropped.
        tvFuwuxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xieyiListener!=null){
                    xieyiListener.xieyiListener(0);
                }
            }
        });
        tvYinsizhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xieyiListener!=null){
                    xieyiListener.xieyiListener(1);
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xieyiListener!=null){
                    xieyiListener.xieyiListener(2);
                }
            }
        });
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xieyiListener!=null){
                    xieyiListener.xieyiListener(3);
                }
            }
        });




        // The window attributes below are changed after the content is set, and the two cancel
        // flags stop both the back key and outside touches from cancelling the dialog.
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is the screen width minus 64dp, which leaves about 32dp on each side once the
        // dialog is centered. For example, a 1080px screen at 3x density gives 1080 - 192 = 888px.
        lp.width = ScreenUtil.getScreenWidth(getContext())-ScreenUtil.dp2px(64,getContext());// 宽度
        window.setAttributes(lp);
        window.setDimAmount(0.5f);


        // Returns true only for back-key events with repeat count zero. Repeats of a held back key
        // and all other keys fall through to the default handling, which cannot cancel the dialog
        // because it is not cancelable.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // 拦截返回键，不让对话框消失
                return (keyCode == KeyEvent.KEYCODE_BACK   && keyEvent.getRepeatCount() == 0 ) ? true : false;
            }
        });
    }

    /**
     * If this is null, all four clicks are ignored.
     */
    private XieyiListener xieyiListener;

    public void setXieyiListener( XieyiListener xieyiListener) {
        this.xieyiListener = xieyiListener;
    }


    /**
     * The type argument is 0 to 3, as set by the click listeners in setData.
     */
    public interface XieyiListener {
        void xieyiListener(int type);
    }

}
