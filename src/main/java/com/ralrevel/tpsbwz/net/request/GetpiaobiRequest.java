/*
 * Sends a GET carrying only userid and token, with no appid. GetpiaobiBean is named as the
 * response type under R.id.CODE_GETPIAOBI.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.GetpiaobiBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class GetpiaobiRequest extends ProjectRequest {
    public GetpiaobiRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_GETPIAOBI, "https://server.example/apps/user/getShop");
    }

    public void getpiaobi(String userid, String token){
        Map<String, String> params = new HashMap<>();
        params.put("userid",userid);
        params.put("token",token);
        // Both values are stored as given. A null userid or token stays as a null map entry rather
        // than being rejected here.
        rBuilder.setClz(GetpiaobiBean.class)
                .setType(NetType.GET)
                .setPara(params)
                .create().execute();
    }
}
