/*
 * Builds a WeChat API handle when created and passes it the launching intent, so the SDK calls
 * back onReq or onResp on this same object. Every path ends in finish(): if handleIntent returns
 * false the page closes at once, a request closes it unanswered, and a response closes it after
 * any event has been posted. The activity keeps no state, and all of its output goes out through
 * EventBus.
 */
package com.ralrevel.tpsbwz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ralrevel.tpsbwz.event.WxLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat starts this page with its answer to the sign-in request of LoginActivity. The code is
 * handed on as a WxLoginEvent (empty when refused or cancelled) and the page closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // A false result means no callback will follow, so finishing here is the only way the page
        // closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only sign-in responses post an event; a response of any other type just closes the page.
        if (baseResp instanceof SendAuth.Resp) {
            // Any errCode other than ERR_OK gives an empty code, so a refusal and a cancellation
            // look the same to the listener.
            String code = baseResp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) baseResp).code : "";
            EventBus.getDefault().post(new WxLoginEvent(code));
        }
        finish();
    }
}
