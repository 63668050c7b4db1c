/*
 * Shows one of two long legal texts under a title bar, chosen by the "type" intent extra, in a
 * screen whose header sits below a translucent status bar. intScreen makes the status bar
 * translucent, and initView gives the v_bar spacer the status bar height so the title is not drawn
 * beneath it. Both steps check the same API level, so the spacer is resized only when the bar is
 * translucent. initData loads a string resource, turns its newlines into HTML breaks and renders
 * it, and the back button finishes the screen.
 */
package com.ralrevel.tpsbwz.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.gy.mbaselibrary.utils.ScreenUtil;

public class YinsiFuwuActivity extends ProjectBaseActivity {


    @BindView(R.id.ll_title_root)
    View ll_title_root;
    @BindView(R.id.ib_back)
    ImageButton ib_back;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.tv_content)
    TextView tv_content;

    @BindView(R.id.v_bar)
    View v_bar;

    @Override
    protected void intScreen() {
        // Translucent status needs API 21; on older devices the bar stays opaque and v_bar keeps
        // its layout height.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_yinsi_fuwu;
    }

    @Override
    protected void initView() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v_bar.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
    }


    @Override
    protected void initListener() {


    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        // A missing extra reads as 0, so callers that pass nothing get the user service agreement;
        // any other value, negative included, shows the privacy policy.
        if (getIntent().getIntExtra("type", 0) == 0) {

            tv_middle.setText("公考常识用户服务协议");
            String yonghuxieyi = getResources().getString(R.string.yonghuxieyi);
            yonghuxieyi = yonghuxieyi.replaceAll("\\n", "<br>");
            // Html.fromHtml treats plain newlines as spaces, so each one becomes <br> first to
            // keep the text's line breaks.
            tv_content.setText(Html.fromHtml(yonghuxieyi.replaceAll("\n", "<br>")));
        }else {

            tv_middle.setText("公考常识用户隐私政策");
            String yinsi = getResources().getString(R.string.yinsi);
            yinsi = yinsi.replaceAll("\\n", "<br>");
            tv_content.setText(Html.fromHtml(yinsi.replaceAll("\n", "<br>")));

        }

    }


    @OnClick(R.id.ib_back)
    void back() {
        finish();
    }

}
