package com.ralrevel.tpsbwz.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.HomeActivity;
import com.ralrevel.tpsbwz.activity.LoginActivity;
import com.ralrevel.tpsbwz.dialog.QuerenDialog;
import com.ralrevel.tpsbwz.util.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends AppTestBase {

    private static MineFragment mine(HomeActivity home) {
        clickTab(home, 2);
        return (MineFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
    }

    @Test
    public void showsHeadPictureNicknameAndBalance() {
        HomeActivity home = loginAsAdmin();
        String userid = ProjectApp.getInstance().getUserBean().getUserid();
        server.credit(userid, 7);
        MineFragment mine = mine(home);
        waitFor(() -> "剩余票币：7".contentEquals(mine.tv_piaobi.getText()));
        assertEquals("admin", mine.tv_name.getText().toString());
        // the 64 px picture the server serves replaces the 48 px placeholder
        waitFor(() -> ((BitmapDrawable) mine.iv_head.getDrawable()).getBitmap().getWidth() == 64);
        assertFalse(server.calls("head/" + userid + ".png").isEmpty());
    }

    @Test
    public void logoutAfterConfirmOpensLogin() {
        HomeActivity home = loginAsAdmin();
        MineFragment mine = mine(home);
        View logout = mine.getView().findViewById(R.id.tv_tuichudenglu);
        logout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QuerenDialog dialog = (QuerenDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出登录", dialog.getTv_title().getText().toString());
        dialog.getTv_cancle().performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ProjectApp.getInstance().isLogin());

        logout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getTv_confirm().performClick();
        assertFalse(ProjectApp.getInstance().isLogin());
        assertNull(UserUtil.getUser(app()));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
