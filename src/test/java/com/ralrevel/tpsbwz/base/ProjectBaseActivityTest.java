/*
 * Checks what happens when the server refuses a token. After a second login of the same account, a
 * request from an activity or from a Home tab must log the app out, toast the re-login message,
 * open LoginActivity, finish the given screens and clear the stored user. The last test checks the
 * keyboard listener of ProjectBaseFragment: a second registration replaces the first, and removing
 * the fragment stops the calls.
 */
package com.ralrevel.tpsbwz.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.activity.CallbackActivity;
import com.ralrevel.tpsbwz.activity.HomeActivity;
import com.ralrevel.tpsbwz.activity.LoginActivity;
import com.ralrevel.tpsbwz.net.request.LoginRequest;
import com.ralrevel.tpsbwz.util.UserUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Session expiry: an answer with statue 1 (the token was replaced by a login elsewhere). */
public class ProjectBaseActivityTest extends AppTestBase {

    /** The same account signs in on another device, so the app's token is no longer valid. */
    private static void loginElsewhere() {
        // Counting first lets the wait tell this login apart from the one loginAsAdmin already
        // made.
        int logins = server.calls("user/login").size();
        new LoginRequest(app(), null).login(2, null, null, null, "admin", "admin123");
        waitFor(() -> server.calls("user/login").size() > logins);
    }

    private static void assertSentToLogin(Activity... closed) {
        // Logout is awaited first; the toast, the Login intent, the finished screens and the
        // cleared stored user are then checked in that state.
        waitFor(() -> !ProjectApp.getInstance().isLogin());
        assertTrue(ShadowToast.showedToast("长时间未使用或账号已在其他设备登录，请重新登录"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        for (Activity a : closed) {
            assertTrue(a.getClass().getSimpleName() + " closed", a.isFinishing());
        }
        assertNull(UserUtil.getUser(app()));
    }

    @Test
    public void aRefusedTokenOnAScreenOpensLoginAndLogsOut() {
        HomeActivity home = loginAsAdmin();
        loginElsewhere();
        CallbackActivity feedback = open(CallbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_callback)).setText("hello");
        feedback.findViewById(R.id.bt_queren).performClick();
        assertSentToLogin(home, feedback);
        // The feedback request still reached the server exactly once; the refusal came back in its
        // answer.
        assertEquals(1, server.calls("callback/addCallback").size());
    }

    @Test
    public void aRefusedTokenInATabOpensLoginAndLogsOut() {
        HomeActivity home = loginAsAdmin();
        loginElsewhere();
        // Tab 2 asks for user/getShop, and that call's refused answer triggers the same logout.
        clickTab(home, 2);
        assertSentToLogin(home);
        assertFalse(server.calls("user/getShop").isEmpty());
    }

    @Test
    public void aFragmentsKeyboardListenerIsReplacedByARepeatCallAndGoesWithTheFragment() {
        HomeActivity home = loginAsAdmin();
        ProjectBaseFragment page = (ProjectBaseFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProjectBaseFragment).findFirst().get();
        int[] heard = new int[2];
        page.addOnSoftKeyBoardVisibleListener(home, (visible, height) -> heard[0]++);
        page.addOnSoftKeyBoardVisibleListener(home, (visible, height) -> heard[1]++);
        ViewTreeObserver window = home.getWindow().getDecorView().getViewTreeObserver();
        page.isVisiableForLast = true; // the keyboard was shown and now goes
        window.dispatchOnGlobalLayout();
        // Only the second listener was called, giving {0, 1}, so the later registration replaced
        // the earlier one instead of being added beside it.
        assertArrayEquals(new int[]{0, 1}, heard);
        // commitNow removes the fragment at once, so the same layout pass that follows reaches no
        // listener and the counts stay {0, 1}.
        home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        page.isVisiableForLast = true;
        window.dispatchOnGlobalLayout();
        assertArrayEquals(new int[]{0, 1}, heard);
    }
}
