/*
 * Screen measurements in pixels: status bar height, navigation area height, screen width and dp
 * conversion, plus setting the status bar colour.
 */
package com.gy.mbaselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕相关工具，单位均为px
 */
public class ScreenUtil {

    //状态栏高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The system dimension is looked up by name, and 0 is returned when the lookup finds
        // nothing.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    //底部导航栏高度：屏幕实际高度减去可用高度
    public static int getBottomStatusHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // The real height includes the system bars and the usable height does not; for example,
        // 2340 − 2214 = 126. The result is 0 when nothing is excluded.
        return real.heightPixels - usable.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(float dp, Context context) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    //设置状态栏颜色，color为颜色值
    public static void setWindowStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag setStatusBarColor has no effect; below API 21 the method does
            // nothing.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
