/*
 * Posts a login request carrying logintype, ProjectApp.APPID and whichever credentials the caller
 * supplies. LoginBean is named as the response type under R.id.CODE_LOGIN.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.LoginBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends ProjectRequest {
    public LoginRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_LOGIN, "https://server.example/apps/user/login");
    }

    /**
     * All five credential arguments are optional. Any value that StringUtil.isEmpty rejects is
     * left out of the map instead of sent blank, so callers pass null or an empty string for the
     * ones their login type does not use. Nothing here ties a logintype to the fields it needs; a
     * call with type 1 and only a code sends logintype, appid and code.
     */
    public void login(int logintype, String accesstoken, String openid, String code, String username, String password){
        Map<String, String> params = new HashMap<>();
        params.put("logintype",logintype+"");
        params.put("appid",ProjectApp.APPID);
        if(!StringUtil.isEmpty(accesstoken)){
            params.put("accesstoken",accesstoken);
        }
        if(!StringUtil.isEmpty(openid)){
            params.put("openid",openid);
        }
        if(!StringUtil.isEmpty(code)){
            params.put("code",code);
        }
        if(!StringUtil.isEmpty(username)){
            params.put("username",username);
        }
        if(!StringUtil.isEmpty(password)){
            params.put("password",password);
        }
        rBuilder.setClz(LoginBean.class)
                .setType(NetType.POST)
                .setPara(params)
                .create().execute();
    }
}
