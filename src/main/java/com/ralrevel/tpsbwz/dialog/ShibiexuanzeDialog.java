/*
 * Shows a cancelable three-option sheet at the bottom of the screen and forwards each tap to one
 * ControlListener as 0, 1 or 2. All three constructors run init. init inflates the layout, binds
 * the TextView fields through ButterKnife, applies the window size, position and dim, and then
 * hooks up the handlers. Taps do not close the sheet, so the listener must dismiss it when a
 * choice ends the interaction.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrevel.tpsbwz.R;
import com.gy.mbaselibrary.utils.ScreenUtil;

public class ShibiexuanzeDialog extends Dialog {
    @BindView(R.id.tv_paizhao)
    TextView tv_paizhao;
    @BindView(R.id.tv_xiangce)
    TextView tv_xiangce;
    @BindView(R.id.tv_quxiao)
    TextView tv_quxiao;


    /**
     * Receives 0 for tv_paizhao, 1 for tv_xiangce and 2 for tv_quxiao.
     */
    public interface ControlListener {
        void controlListener(int position);
    }

    /**
     * Read at click time, so the listener can be set or swapped after construction. While it is
     * null, taps are ignored.
     */
    private ControlListener controlListener;

    public void setListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public ShibiexuanzeDialog(Context context) {
        super(context);
        init();
    }

    public ShibiexuanzeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ShibiexuanzeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_shibiexuanze, null);
        setContentView(view);
        // Must run after setContentView, since the fields are looked up in the inflated view. It
        // must also run before the handlers below are attached to those fields.
        ButterKnife.bind(this,view);
        // Unlike the confirm and loading dialogs, this sheet closes on back press or an outside
        // touch without calling the listener at all.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Leaves a dp2px(16) gap on each side. If the screen width is 720 and dp2px(16) is 32, the
        // width is 720 - 64 = 656.
        layoutParams.width = ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.dp2px(16,getContext()) * 2;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setDimAmount(0.5f);

        tv_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null){
                    controlListener.controlListener(0);
                }
            }
        });
        tv_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null){
                    controlListener.controlListener(1);
                }
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null){
                    controlListener.controlListener(2);
                }
            }
        });


    }
}
