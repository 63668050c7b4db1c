/*
 * Posts the user's credentials and an object count to the endpoint given to the superclass.
 * GetStsBean is named as the response type under R.id.CODE_GETSTS.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.GetStsBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class GetStsRequest extends ProjectRequest {
    public GetStsRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_GETSTS, "https://server.example/apps/user/getSts");
    }

    public void getSts(String userid, String token, int objnum){
        Map<String, String> params = new HashMap<>();
        params.put("userid",userid);
        params.put("token",token);
        // objnum is sent as decimal text with no bounds check, so 3 becomes "3". Zero or negative
        // values pass through unchanged.
        params.put("objnum",objnum+"");
        rBuilder.setClz(GetStsBean.class)
                .setType(NetType.POST)
                .setPara(params)
                .create().execute();
    }
}
