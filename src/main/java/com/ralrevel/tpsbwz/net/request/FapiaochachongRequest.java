/*
 * Posts an image string with the user's credentials and ProjectApp.APPID to the repeat-check
 * endpoint. The response is typed as the same TaskAddBean that the task-creation requests use.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.ProjectApp;
import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.TaskAddBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class FapiaochachongRequest extends ProjectRequest {
    public FapiaochachongRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_FAPIAOCHACHONG, "https://server.example/apps/ocrtask/checkRepeatTask");
    }

    public void fapiaochachong(String userid, String token, String imgstr){
        Map<String, String> para = new HashMap<>();
        para.put("userid",userid);
        para.put("appid", ProjectApp.APPID);
        para.put("token",token);
        // The caller's imgstr is sent under the key imagestr. type is the fixed text "103" rather
        // than a parameter, so every call from here carries that same value.
        para.put("imagestr",imgstr);
        para.put("type", "103");
        rBuilder.setType(NetType.POST)
                .setClz(TaskAddBean.class)
                .setPara(para)
                .create().execute();
    }
}
