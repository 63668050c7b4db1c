/*
 * Posts a code for a user to redeem together with their token, naming BaseBean as the response
 * class and R.id.CODE_USECODE as the request code.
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

public class UsecodeRequest extends ProjectRequest {
    public UsecodeRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_USECODE, "https://api.example/apps/code/usecode");
    }

    public void useCode(String userid, String token, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("token", token);
        // Unlike the taskid fields in the other requests, code is put in without "" concatenation,
        // so a null code stays null in the map.
        params.put("code", code);
        rBuilder.setClz(BaseBean.class).setType(NetType.POST).setPara(params).create().execute();
    }
}
