/*
 * Posts a user's userid and current token to the endpoint given to the superclass. ResetTokenBean
 * is named as the response type under R.id.CODE_RESETTOKEN.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.ResetTokenBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class RestTokenRequest extends ProjectRequest {

    public RestTokenRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_RESETTOKEN, "https://server.example/apps/user/restToken");
    }

    public void resetToken(String userid, String token){
        Map<String, String> params = new HashMap<>();
        // The token sent is the one the caller holds now, and no appid is included. Null values
        // stay as null map entries.
        params.put("userid",userid);
        params.put("token",token);
        rBuilder.setClz(ResetTokenBean.class)
                .setType(NetType.POST)
                .setPara(params)
                .create().execute();
    }
}
