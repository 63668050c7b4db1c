/*
 * Sends four POST reports keyed by ProjectApp.APPID: an error report with device and version
 * details, and three bare calls sent to separate new-user, upgrade and active-user URLs. Unlike
 * the other requests, every method here calls setUrl on rBuilder before create().execute(), and
 * none names a response class with setClz.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AppTaskRequest extends ProjectRequest {


    public AppTaskRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        // Request code 0 and URL_ADDERROR go to ProjectRequest, but each method below sets its own
        // URL, so the URL here does not pick the endpoint for any call.
        super(context, listener, 0, URL_ADDERROR);
    }

    public static final String URL_ADDERROR="http://server.example/apps/error/addError";
    public static final String URL_NEWUSER="http://server.example/apps/app/newUser";
    public static final String URL_UPAPP="http://server.example/apps/app/upApp";
    public static final String URL_LIVEUSER="http://server.example/apps/app/liveUser";

    /**
     * appid and errorstr are always sent. model, brand and systemversion are added only when
     * StringUtil.isEmpty does not reject ProjectApp's value, so an unknown device field is left
     * out rather than sent blank.
     */
    public void errorAdd(String errorstr){
        Map<String, String> para = new HashMap<>();
        para.put("appid",ProjectApp.APPID);
        para.put("errorstr",errorstr);
        if(!StringUtil.isEmpty(ProjectApp.getInstance().getModel())){
            para.put("model",ProjectApp.getInstance().getModel());
        }
        if(!StringUtil.isEmpty(ProjectApp.getInstance().getBrand())){
            para.put("brand",ProjectApp.getInstance().getBrand());
        }
        if(!StringUtil.isEmpty(ProjectApp.getInstance().getSystemv())){
            para.put("systemversion",ProjectApp.getInstance().getSystemv());
        }
        // Version code and name are always sent, turned into text by concatenation; a version code
        // of 12 becomes "12".
        para.put("vcode", ProjectApp.getInstance().getVersionCode()+"");
        para.put("vname", ProjectApp.getInstance().getVersionName()+"");

        rBuilder.setType(NetType.POST)
                .setUrl(URL_ADDERROR)
                .setPara(para)
                .create().execute();
    }

    /**
     * newUser, upApp and liveUser differ only in their URL, and each sends just appid.
     */
    public void newUser(){
        Map<String, String> params = new HashMap<>();
        params.put("appid",ProjectApp.APPID);
        rBuilder.setType(NetType.POST)
                .setUrl(URL_NEWUSER)
                .setPara(params)
                .create().execute();
    }

    public void upApp(){
        Map<String, String> params = new HashMap<>();
        params.put("appid",ProjectApp.APPID);
        rBuilder.setType(NetType.POST)
                .setUrl(URL_UPAPP)
                .setPara(params)
                .create().execute();
    }

    public void liveUser(){
        Map<String, String> params = new HashMap<>();
        params.put("appid",ProjectApp.APPID);
        rBuilder.setType(NetType.POST)
                .setUrl(URL_LIVEUSER)
                .setPara(params)
                .create().execute();
    }
}
