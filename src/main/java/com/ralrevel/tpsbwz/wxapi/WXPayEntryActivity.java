/*
 * Builds a WeChat API handle when created and passes it the launching intent, so the SDK calls
 * back onReq or onResp here. Every path finishes the page, and the pay result leaves only as a
 * PayEvent on EventBus. If handleIntent returns false, no callback follows and the page closes
 * straight away.
 */
package com.ralrevel.tpsbwz.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ralrevel.tpsbwz.event.PayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat starts this page with its answer to the pay request of OrderActivity. The result is
 * handed on as a PayEvent (paid only when errCode is 0) and the page closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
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
        // Responses that are not pay results post nothing, but the page still closes below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Failure and cancellation both become false, so a PayEvent cannot tell them apart.
            EventBus.getDefault().post(new PayEvent(baseResp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        finish();
    }
}
