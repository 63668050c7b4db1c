/*
 * Queries version information with a GET that carries ProjectApp.APPID and a fixed type.
 * GetVersionBean is named as the response type, and no user credentials are needed.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.GetVersionBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class GetVersionRequest extends ProjectRequest {

    public GetVersionRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_GETVERSION, "http://server.example/apps/version/getversion");
    }

    public void getversion(){
        Map<String, String> params = new HashMap<>();
        // type is the constant text "0" on every call, so callers cannot choose it.
        params.put("type","0");
        params.put("appid", ProjectApp.APPID);
        rBuilder.setClz(GetVersionBean.class)
                .setType(NetType.GET)
                .setPara(params)
                .create().execute();
    }
}
