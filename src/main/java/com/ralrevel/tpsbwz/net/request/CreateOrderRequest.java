/*
 * Posts an order-creation request for a price entry. It carries ProjectApp.APPID, the user's
 * credentials and an integer type, names OrderCreateBean as the response type, and reports under
 * R.id.CODE_CREATEORDER.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.OrderCreateBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class CreateOrderRequest extends ProjectRequest {
    public CreateOrderRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_CREATEORDER, "https://server.example/apps/order/createorder");
    }

    public void createOrder(String userid, String token, String priceid, int type){
        Map<String, String> params = new HashMap<>();
        params.put("appid",ProjectApp.APPID);
        params.put("userid",userid);
        params.put("token",token);
        params.put("priceid",priceid);
        // type is sent as decimal text, so 2 becomes "2". priceid passes through as given, and a
        // null one is stored as a null map value, since HashMap allows null values.
        params.put("type",type+"");
        rBuilder.setClz(OrderCreateBean.class)
                .setType(NetType.POST)
                .setPara(params)
                .create().execute();
    }
}
