/*
 * Posts a user's free-text content with their userid and token to the endpoint fixed in the
 * constructor. The response is reported under R.id.CODE_CALLBACK.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.BaseBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class CallbackRequest extends ProjectRequest {

    public CallbackRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_CALLBACK, "https://server.example/apps/callback/addCallback");
    }

    public void callback(String userid, String token, String content){
        Map<String, String> params = new HashMap<>();
        params.put("userid",userid);
        params.put("content",content);
        params.put("token",token);
        // No appid is sent and setUrl is not called, so the endpoint is the one passed to the
        // superclass. Plain BaseBean is named as the response type.
        rBuilder.setType(NetType.POST)
                .setClz(BaseBean.class)
                .setPara(params)
                .create().execute();
    }
}
