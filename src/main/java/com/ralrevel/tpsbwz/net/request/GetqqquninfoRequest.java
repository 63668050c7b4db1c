/*
 * Sends a GET carrying only an appid. GetqqquninfoBean is named as the response, and its data
 * field holds one AppinfoBean.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.GetqqquninfoBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class GetqqquninfoRequest extends ProjectRequest {
    public GetqqquninfoRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_GETQQQUNINFO, "http://server.example/apps/app/getQQqun");
    }

    public void getqqquninfo(String appid){
        Map<String, String> params = new HashMap<>();
        // appid comes from the caller rather than ProjectApp.APPID, so the caller decides which
        // app is queried.
        params.put("appid",appid);
        rBuilder.setClz(GetqqquninfoBean.class)
                .setType(NetType.GET)
                .setPara(params)
                .create().execute();
    }
}
