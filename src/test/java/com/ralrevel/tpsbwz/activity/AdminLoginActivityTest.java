/*
 * Signs in through AdminLoginActivity against StubServer and checks the result: a good login
 * stores the server's user, keeps the password off clear text and opens Home. A blank or wrong
 * password must leave the user signed out, start no screen and leave the login screen open.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdminLoginActivityTest extends AppTestBase {
    @Test
    public void accountLoginStoresTheUserAndOpensHome() {
        HomeActivity home = loginAsAdmin();
        // Compares with the id StubServer gave the admin account, so the stored user is the one
        // the server returned.
        assertEquals(server.userId("admin"), ProjectApp.getInstance().getUserBean().getUserid());
        // No login call may appear in the server's clear-text traffic.
        assertFalse("the password goes over TLS", server.clearText().contains("user/login"));
    }

    @Test
    public void blankFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() {
        AdminLoginActivity login = open(AdminLoginActivity.class);
        EditText name = login.findViewById(R.id.et_username);
        EditText pass = login.findViewById(R.id.et_password);
        // A baseline, because the shared server already holds calls from earlier tests in this
        // class.
        int logins = server.calls("user/login").size();
        name.setText("admin");
        // A password of spaces only counts as blank, and the screen refuses it before sending
        // anything.
        pass.setText("   ");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("请输入账号密码", ShadowToast.getTextOfLatestToast());
        assertEquals(logins, server.calls("user/login").size());

        pass.setText("wrong");
        // Moving the clock runs the queued work that re-enables the button, so the second tap is
        // not ignored.
        runFor(1000);
        login.findViewById(R.id.bt_login).performClick();
        // The toast is the server's own message, so the test waits until the answer has arrived.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ProjectApp.getInstance().isLogin());
        // Checks that the failed login started no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
