package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.R;

import org.junit.Test;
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
        shadowOf(Looper.getMainLooper()).idle();

        code.et_jihuoma.setText("abcd1234");
        code.findViewById(R.id.bt_queren).performClick();
        waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> sent = server.calls("code/usecode");
        assertEquals(1, sent.size());
        assertEquals("ABCD1234", sent.get(0).get("code"));
        assertFalse(code.isFinishing());
    }
}
