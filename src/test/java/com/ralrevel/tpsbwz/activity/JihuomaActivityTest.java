/*
 * Tests the activation code screen: a code of the wrong length is refused on the device, an
 * eight-character code goes upper-cased to code/usecode, and the server's refusal appears as a
 * toast while the screen stays open. It also checks that an answer reaching a screen already
 * destroyed shows nothing.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class JihuomaActivityTest extends AppTestBase {

    @Test
    public void eightCharactersGoUpperCasedToTheServerWhoseRefusalIsShown() {
        JihuomaActivity code = fromMine(loginAsAdmin(), R.id.rl_jihuoma);
        assertEquals("激活码", code.tv_middle.getText().toString());
        code.et_jihuoma.setText("abc1234");
        code.findViewById(R.id.bt_queren).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // Runs the pending main-thread work before the next attempt.
        shadowOf(Looper.getMainLooper()).idle();

        int before = server.calls("code/usecode").size();
        code.et_jihuoma.setText("abcd1234");
        code.findViewById(R.id.bt_queren).performClick();
        waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> sent = server.calls("code/usecode");
        assertEquals(before + 1, sent.size());
        assertEquals("ABCD1234", sent.get(before).get("code"));
        assertFalse(code.isFinishing());
    }

    @Test
    public void anAnswerForAClosedScreenIsDropped() throws Exception {
        loginAsAdmin();
        ActivityController<JihuomaActivity> screen = Robolectric.buildActivity(JihuomaActivity.class).setup();
        screen.get().et_jihuoma.setText("abcd1234");
        screen.get().findViewById(R.id.bt_queren).performClick();
        // Clears toasts so only ones shown from here on are counted.
        ShadowToast.reset();
        long end = System.currentTimeMillis() + 10_000;
        while (server.calls("code/usecode").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(500); // the answer is on its way to the main thread
        // Destroys the screen while its answer is still waiting for the main looper.
        screen.pause().stop().destroy();
        // Lets the queued answer run; it must show no toast.
        runFor(1000);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
