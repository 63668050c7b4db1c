/*
 * Tests the login screen's three ways in. For WeChat it builds WXEntryActivity with an answer
 * intent shaped as the WeChat app would send it; for QQ it feeds results through onActivityResult;
 * an account login opens after taps on the title. A successful answer must send user/login with
 * the right login type and credential, mark the app logged in as the matching user, start
 * HomeActivity and finish the login screen.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.wxapi.WXEntryActivity;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class LoginActivityTest extends AppTestBase {

    /**
     * Idles the main looper after the click so the click's posted work has run.
     */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent WeChat starts WXEntryActivity with: its answer, its token and the SDK's checksum. */
    private static Intent wechatAnswer(int errCode, String code) {
        // Fills a WeChat auth response and writes it into the extras the way the SDK reads it
        // back.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The same content, SDK version and package go both into the extras and into the checksum
        // call, so they must agree.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = Build.SDK_INT;
        return new Intent(app(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    private static Map<String, String> lastLogin() {
        List<Map<String, String>> calls = server.calls("user/login");
        // The most recent login call, the one this test made.
        return calls.get(calls.size() - 1);
    }

    private static void assertLoggedInToHome(String loginName, LoginActivity login) {
        waitFor(login::isFinishing); // (a login screen of an earlier test may answer the same event first)
        assertTrue(ProjectApp.getInstance().isLogin());
        assertEquals(server.userId(loginName), ProjectApp.getInstance().getUserBean().getUserid());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void fiveTapsOnTheTitleWithinTenSecondsOpenAccountLogin() {
        LoginActivity login = open(LoginActivity.class);
        runFor(11_000);
        View title = login.findViewById(R.id.tv_name);
        for (int i = 0; i < 5; i++) {
            // Each tap comes 2.6 s after the one before, so the first and fifth are 4 × 2.6 = 10.4
            // s apart, beyond ten seconds.
            runFor(2_600);
            tap(title);
        }
        assertNull("five taps over 10.4 s", shadowOf(app()).getNextStartedActivity());
        // A sixth tap right after the fifth makes taps two to six span 3 × 2.6 = 7.8 s, within ten
        // seconds.
        tap(title);
        Intent admin = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(AdminLoginActivity.class.getName(), admin.getComponent().getClassName());
    }

    @Test
    public void wechatAnswerLogsInWithItsCode() {
        LoginActivity login = open(LoginActivity.class);
        tap(login.findViewById(R.id.rl_wxlogin));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The entry activity hands the answer on and finishes at once.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_OK, "wxcode-1")).setup().get();
        assertTrue(entry.isFinishing());
        assertLoggedInToHome("wxcode-1", login);
        // Login type "0" with the WeChat code as credential.
        assertEquals("0", lastLogin().get("logintype"));
        assertEquals("wxcode-1", lastLogin().get("code"));
    }

    @Test
    public void refusedWechatAnswerSendsNothing() {
        LoginActivity login = open(LoginActivity.class);
        tap(login.findViewById(R.id.rl_wxlogin));
        int logins = server.calls("user/login").size();
        Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup();
        // A refusal closes the waiting dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Gives any request half a second to appear; none must.
        runFor(500);
        assertEquals(logins, server.calls("user/login").size());
    }

    @Test
    public void qqAnswersAreShownAndItsTokenLogsIn() {
        LoginActivity login = open(LoginActivity.class);
        tap(login.findViewById(R.id.rl_qqlogin));
        // Tapping QQ login here ends in the error toast at once.
        assertEquals("登录错误", ShadowToast.getTextOfLatestToast());

        // A result with no key_response extra is only reported in a toast.
        shadowOf(login).callOnActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, new Intent());
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());

        // The openid is the name the stub server knows this user by.
        Intent answer = new Intent().putExtra("key_response", "{\"access_token\":\"qqtoken\",\"openid\":\"qqopen-1\"}");
        shadowOf(login).callOnActivityResult(Constants.REQUEST_LOGIN, Activity.RESULT_OK, answer);
        assertLoggedInToHome("qqopen-1", login);
        // Login type "1" with the QQ access token.
        assertEquals("1", lastLogin().get("logintype"));
        assertEquals("qqtoken", lastLogin().get("accesstoken"));
    }
}
