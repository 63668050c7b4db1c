/*
 * Fetches task pricing with a GET carrying a caller-supplied appid and an integer type.
 * PriceTaskBean is named as the response type, and no user credentials are sent.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.PriceTaskBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class PriceTaskRequest extends ProjectRequest {
    public PriceTaskRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_PRICETASK, "http://server.example/apps/price/taskprice");
    }

    public void priceTask(String appid, int type){
        Map<String, String> params = new HashMap<>();
        params.put("appid",appid);
        // type goes as decimal text, so 2 becomes "2". These are the same two fields as
        // GetpricelistRequest, sent under a different request code.
        params.put("type",type+"");
        rBuilder.setClz(PriceTaskBean.class)
                .setType(NetType.GET)
                .setPara(params)
                .create().execute();
    }
}
