/*
 * Pages through a user's task history with a POST of credentials, page and size, adding a type
 * filter when one is given. HistoryTaskBean is named as the response type under
 * R.id.CODE_HISTORYTASK.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.HistoryTaskBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class HistoryTaskRequest extends ProjectRequest {
    public HistoryTaskRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_HISTORYTASK, "https://server.example/apps/ocrtask/getTasks");
    }

    public void historyTask(String userid, String token, int type, int page, int size){
        Map<String, String> para = new HashMap<>();
        para.put("userid",userid);
        para.put("token",token);
        // -1 means all task types
        if(type!=-1){
            para.put("type",type+"");
        }
        // page and size are sent as decimal text without range checks. With type -1 the map holds
        // only userid, token, page and size.
        para.put("page",page+"");
        para.put("size",size+"");
        rBuilder.setType(NetType.POST)
                .setClz(HistoryTaskBean.class)
                .setPara(para)
                .create().execute();
    }
}
