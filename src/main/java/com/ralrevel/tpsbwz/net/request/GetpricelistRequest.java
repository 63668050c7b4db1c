/*
 * Fetches a price list with a GET keyed by a caller-supplied appid and an integer type.
 * GetpricelistBean is named as the response type, and no user credentials are sent.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.GetpricelistBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class GetpricelistRequest extends ProjectRequest {
    public GetpricelistRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_GETPRICELIST, "http://server.example/apps/price/pricelist");
    }

    public void getpricelist(String appid, int type){
        Map<String, String> params = new HashMap<>();
        params.put("appid",appid);
        // type goes as decimal text, so 1 becomes "1". PriceTaskRequest sends the same two fields
        // and differs only in URL, request code and response class.
        params.put("type",type+"");
        rBuilder.setClz(GetpricelistBean.class)
                .setType(NetType.GET)
                .setPara(params)
                .create().execute();
    }
}
