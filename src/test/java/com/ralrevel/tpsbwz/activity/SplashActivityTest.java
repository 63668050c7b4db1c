/*
 * Checks the launch screen. The agreement dialog must be accepted before the three-second
 * countdown starts, and its two links open YinsiFuwuActivity with type 0 and type 1. Refusing
 * finishes the screen, a tap on the countdown with a stored user goes to Home only once, and
 * backing out before the end starts nothing. launch opens the activity through the package's
 * launcher intent, so the screen is reached the way the system starts the app.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.bean.UserBean;
import com.ralrevel.tpsbwz.util.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTestBase {

    private static SplashActivity launch() {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    @Test
    public void agreementComesFirstThenTheCountdownOpensLogin() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Five seconds pass with the dialog still open, longer than the whole countdown, yet
        // nothing starts: the countdown begins only after consent.
        runFor(5000);
        assertNull("no countdown before consent", shadowOf(app()).getNextStartedActivity());

        dialog.findViewById(R.id.tv_fuwuxieyi).performClick();
        Intent page = nextStarted();
        assertEquals(YinsiFuwuActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(0, page.getIntExtra("type", -1));
        dialog.findViewById(R.id.tv_yinsizhengce).performClick();
        assertEquals(1, nextStarted().getIntExtra("type", -1));

        // Accepting closes the dialog and stores the consent that the next launch reads.
        dialog.findViewById(R.id.tv_yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserUtil.getHasXieyi(app()));
        TextView countdown = splash.findViewById(R.id.tv_daojishi);
        // runFor(0) lets the first tick run, so 3秒 shows right after consent; one second later it
        // reads 2秒, and after two more the count of 3 has run out and Login opens.
        runFor(0);
        assertEquals("3秒", countdown.getText().toString());
        runFor(1000);
        assertEquals("2秒", countdown.getText().toString());
        runFor(2000);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTheAgreementExits() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(UserUtil.getHasXieyi(app()));
    }

    @Test
    public void tapSkipsToHomeOnceWhenAUserIsStored() {
        // Consent and a user with id and token are stored beforehand, so no dialog appears and the
        // destination is Home rather than Login.
        UserUtil.setHasXieyi(true, app());
        UserBean user = new UserBean();
        user.setUserid("u1");
        user.setToken("t1");
        ProjectApp.getInstance().setUser(user);
        SplashActivity splash = launch();
        assertNull("agreement already accepted", ShadowDialog.getLatestDialog());
        splash.findViewById(R.id.tv_daojishi).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Running past the countdown's end checks that the timer still pending after the tap does
        // not start a second activity.
        runFor(4000);
        assertNull("the countdown must not open a second screen", shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void backBeforeTheCountdownEndsOpensNothing() {
        UserUtil.setHasXieyi(true, app());
        // Built through a controller so the test can drive pause, stop and destroy itself after
        // back.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        runFor(1000);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // After the whole lifecycle has run, four more seconds cover the remaining two of the
        // countdown with room to spare; nothing may start.
        runFor(4000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
