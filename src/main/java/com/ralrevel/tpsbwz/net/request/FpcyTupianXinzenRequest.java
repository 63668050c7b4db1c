/*
 * Posts an image-based check task made of a caller-supplied appid, credentials, an integer type
 * and an image string. TaskAddBean is named as the response type under R.id.CODE_FPCYTUPIANXINZEN.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.TaskAddBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class FpcyTupianXinzenRequest extends ProjectRequest {
    public FpcyTupianXinzenRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_FPCYTUPIANXINZEN, "https://server.example/apps/ocrtask/addImageCheckTask");
    }

    public void tupianxinzen(String appid, String userid, String token, int type, String image){
        Map<String, String> para = new HashMap<>();
        para.put("appid",appid);
        para.put("userid",userid);
        para.put("token",token);
        para.put("type",type+"");
        // The image argument is sent under imagestr, the same key the other image task requests
        // use. type goes as decimal text, so 3 becomes "3".
        para.put("imagestr",image);
        rBuilder.setClz(TaskAddBean.class)
                .setType(NetType.POST)
                .setPara(para)
                .create().execute();
    }
}
