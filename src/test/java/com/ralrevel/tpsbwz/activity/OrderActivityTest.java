/*
 * Drives the recharge flow from start to finish. It logs in as admin, opens the order screen from
 * the Mine page, picks the second price and confirms, then checks the order the test server
 * recorded. It then plays WeChat's reply by starting WXPayEntryActivity with a cancelled PayResp
 * built by wechatPayAnswer. It checks that the waiting dialog and the order screen close, that the
 * balance is fetched again, and that the order stays unpaid with a zero balance.
 */
package com.ralrevel.tpsbwz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevel.tpsbwz.AppTestBase;
import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class OrderActivityTest extends AppTestBase {

    /** The intent WeChat starts WXPayEntryActivity with: its pay answer, its token and the SDK's checksum. */
    private static Intent wechatPayAnswer(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into extras so WXPayEntryActivity can rebuild the
        // PayResp from the intent; the prepayId passed in is the one the server gave the order.
        resp.toBundle(extras);
        // The same content, SDK version and package go both into the extras and into the checksum
        // call, so changing one of them alone makes the checksum disagree with what is sent.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        return new Intent(app(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    @Test
    public void chosenPriceBecomesAnOrderThatAnUnpaidAnswerLeavesUnpaid() {
        HomeActivity home = loginAsAdmin();
        OrderActivity order = fromMine(home, R.id.rl_chongzhi);
        RecyclerView prices = order.rv_jiage;
        // Four price rows and a zero balance must both be loaded before anything is read; 剩余图币：0
        // is the tv_piaobi text of the fresh admin account.
        waitFor(() -> prices.getChildCount() == 4 && "剩余图币：0".contentEquals(order.tv_piaobi.getText()));
        assertEquals("admin", order.tv_nickname.getText().toString());
        // Before any tap the shown price is the first row's ￥6.0, while the second row reads
        // 30.0元.
        assertEquals("￥6.0", order.tv_price.getText().toString());
        assertEquals("30.0元", ((TextView) prices.getChildAt(1).findViewById(R.id.tv_price)).getText().toString());

        prices.getChildAt(1).performClick();
        // Idling the main looper lets the click's update run before tv_price is read, which moves
        // it from ￥6.0 to ￥30.0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("￥30.0", order.tv_price.getText().toString());
        order.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> server.orders().size() == 1);
        Map<String, String> made = server.orders().get(0);
        // The order carries the signed-in user's id and priceid p30, the id of the 30.0 row.
        assertEquals(ProjectApp.getInstance().getUserBean().getUserid(), made.get("userid"));
        assertEquals("p30", made.get("priceid"));
        Dialog paying = ShadowDialog.getLatestDialog();
        waitFor(() -> shadowOf(paying).isCancelable()); // the order's answer turned it into "正在调用微信支付"
        assertTrue(paying.isShowing());

        // WeChat is not installed; had it answered, a cancelled payment comes back to WXPayEntryActivity
        int balanceCalls = server.calls("user/getShop").size();
        // Starting the entry activity with ERR_USER_CANCEL plays the part of WeChat returning; the
        // activity finishes itself at once.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                wechatPayAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, made.get("prepayId"))).setup().get();
        assertTrue(entry.isFinishing());
        // Idling delivers the cancel to the waiting dialog and to the order screen, which both
        // close.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(paying.isShowing());
        assertTrue(order.isFinishing());
        waitFor(() -> server.calls("user/getShop").size() > balanceCalls); // the profile asks for the balance again
        // A cancelled payment leaves paid as the string false and the balance at 0.
        assertEquals("false", server.orders().get(0).get("paid"));
        assertEquals(0, server.balance(made.get("userid")));
    }
}
