/*
 * Pages through a user's history with a POST of credentials, type, page and size.
 * TpsbwzHistoryTaskBean is named as the response type under R.id.CODE_HISTORYTUPIANZHUANWENZI.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.TpsbwzHistoryTaskBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class HistoryTpsbwzRequest extends ProjectRequest {
    public HistoryTpsbwzRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_HISTORYTUPIANZHUANWENZI, "https://server.example/apps/tpsbwztask/getTasks");
    }

    public void tupianlishi(String userid, String token, int type,int page, int size){
        Map<String, String> para = new HashMap<>();
        para.put("userid",userid);
        para.put("token",token);
        // Unlike HistoryTaskRequest, type is always sent, so -1 reaches the server as the text
        // "-1" instead of being left out.
        para.put("type",type+"");
        para.put("page",page+"");
        para.put("size",size+"");
        rBuilder.setClz(TpsbwzHistoryTaskBean.class)
                .setType(NetType.POST)
                .setPara(para)
                .create().execute();
    }
}
