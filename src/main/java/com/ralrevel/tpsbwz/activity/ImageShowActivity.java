/*
 * Shows one image loaded from the URL passed in the "imageurl" extra, under a title bar whose back
 * button finishes the screen. From API 21 the status bar is translucent, and the spacer v_bar is
 * sized to its height so the title bar sits below it.
 */
package com.ralrevel.tpsbwz.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.base.ProjectBaseActivity;
import com.gy.mbaselibrary.utils.ScreenUtil;

public class ImageShowActivity extends ProjectBaseActivity {
    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.tv_middle)
    TextView tv_middle;
    @BindView(R.id.v_bar)
    View v_bar;
    private String imageurl;
    @Override
    protected void intScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {Window window = getWindow();window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);changeStatusBarTextImgColor(true);}
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected int setContentView() {
        return R.layout.activity_image_show;
    }

    @Override
    protected void initView() {
        tv_middle.setText("图片显示");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null when the extra is missing; the value goes to Glide unchanged.
        imageurl=getIntent().getStringExtra("imageurl");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Sized only from API 21, where intScreen makes the status bar translucent; below that
            // the bar takes its own space.
            v_bar.getLayoutParams().height= ScreenUtil.getStatusBarHeight(getCurrentContext());
        }
        // asBitmap decodes to a still bitmap, so an animated image shows a single frame.
        Glide.with(getCurrentContext()).asBitmap().load(imageurl).into(iv_image);
    }

    @Override
    protected void initListener() {

    }


    @OnClick(R.id.ib_back) void back(){
        finish();
    }
}
