/*
 * Reaches the feedback screen from a signed-in Home's 我的 tab and sends feedback through it. Text
 * of spaces only is refused with a toast and the screen stays open. Real text is trimmed, sent
 * once over TLS with the user's id, and then the screen closes while the user stays signed in.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class CallbackActivityTest extends AppTestBase {

    @Test
    public void feedbackTextIsSentAndTheScreenCloses() {
        CallbackActivity feedback = fromMine(loginAsAdmin(), R.id.rl_yijianfankui);
        // The title text shows that the row opened the feedback screen.
        assertEquals("意见反馈", feedback.tv_middle.getText().toString());
        // Whitespace only counts as empty, so nothing is sent.
        feedback.et_callback.setText("   ");
        feedback.findViewById(R.id.bt_queren).performClick();
        assertEquals("请输入您的反馈内容", ShadowToast.getTextOfLatestToast());
        // Idles so any close the refusal might have queued would have run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(feedback.isFinishing());

        // Leading and trailing spaces and the newline are trimmed off before sending, as the check
        // on the stored content below shows.
        feedback.et_callback.setText("  Export button does nothing \n");
        feedback.findViewById(R.id.bt_queren).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("您的反馈已提交成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = server.calls("callback/addCallback");
        // Exactly one call, so one tap sends the feedback only once.
        assertEquals(1, sent.size());
        assertEquals("Export button does nothing", sent.get(0).get("content"));
        assertFalse("the token goes over TLS", server.clearText().contains("callback/addCallback"));
        // The request carries the signed-in user's id, as the server recorded it.
        assertEquals(ProjectApp.getInstance().getUserBean().getUserid(), sent.get(0).get("userid"));
        assertTrue(ProjectApp.getInstance().isLogin());
    }
}
