/*
 * Tests the information screen opened from the Mine page as About us or as customer service; the
 * two differ in which button shows. Both wait for the group picture fetched from the server's
 * image/qqqun.png, then tap buttons that start QQ through a view intent. About us also opens the
 * user agreement and privacy policy pages.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;

import org.junit.Test;

public class InfomationActivityTest extends AppTestBase {

    /**
     * Idles the main looper after the click so whatever it posts has run before the test checks.
     */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForGroupInfo(InfomationActivity info) {
        // The picture arrives asynchronously; a set drawable means loading finished.
        waitFor(() -> info.iv_qun.getDrawable() != null);
        assertFalse(server.calls("image/qqqun.png").isEmpty());
    }

    @Test
    public void aboutUsShowsTheGroupPictureJoinsTheGroupAndOpensAgreementAndPrivacy() {
        InfomationActivity about = fromMine(loginAsAdmin(), R.id.rl_guanyuwomen);
        assertEquals("关于我们", about.tv_middle.getText().toString());
        assertEquals(View.GONE, about.tv_faqiliaotian.getVisibility());
        waitForGroupInfo(about);
        tap(about.tv_add);
        Intent join = nextStarted();
        // The join link uses the mqqopensdkapi scheme and ends with the group key, percent-encoded
        // inside its url parameter.
        assertTrue(join.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(join.getDataString().endsWith("%26k%3Dstubqunkey0001"));
        shadowOf(app()).checkActivities(true); // no QQ installed: nothing answers, nothing happens
        tap(about.tv_add);
        // With activity checking on, an intent no app answers is not started.
        assertNull(shadowOf(app()).getNextStartedActivity());

        tap(about.findViewById(R.id.tv_yonghuxieyi));
        // Each page is checked by opening the intent it started.
        YinsiFuwuActivity agreement = open(nextStarted());
        assertEquals("公考常识用户服务协议", agreement.tv_middle.getText().toString());
        assertTrue(agreement.tv_content.getText().toString().startsWith("欢迎使用"));
        tap(about.findViewById(R.id.tv_yinsizhengce));
        YinsiFuwuActivity privacy = open(nextStarted());
        assertEquals("公考常识用户隐私政策", privacy.tv_middle.getText().toString());
        assertTrue(privacy.tv_content.getText().toString().startsWith("本应用重视您的隐私"));
    }

    @Test
    public void customerServiceStartsAQqChat() {
        InfomationActivity service = fromMine(loginAsAdmin(), R.id.rl_kefu);
        assertEquals("我的客服", service.tv_middle.getText().toString());
        assertEquals(View.GONE, service.tv_add.getVisibility());
        waitForGroupInfo(service);
        tap(service.tv_faqiliaotian);
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", chat.getDataString());
        shadowOf(app()).checkActivities(true); // no QQ installed: nothing answers, nothing happens
        tap(service.tv_faqiliaotian);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
