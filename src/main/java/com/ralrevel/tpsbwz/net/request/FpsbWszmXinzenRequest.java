/*
 * Posts a task with the same five fields as FpsbXinzenRequest, to its own endpoint and under
 * R.id.CODE_FPSBWSZMXINZEN. TaskAddBean is named as the response type.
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

public class FpsbWszmXinzenRequest extends ProjectRequest {
    public FpsbWszmXinzenRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_FPSBWSZMXINZEN, "https://server.example/apps/ocrtask/addDutyPaidProofTask");
    }

    /**
     * appid comes from the caller, not ProjectApp.APPID. In the signature imgstr comes before
     * type, and that order differs from the sibling requests that take type before the image.
     */
    public void fapiaoshibieWanshuizhengming(String appid, String userid, String token, String imgstr, int type){
        Map<String, String> para = new HashMap<>();
        para.put("appid",appid);
        para.put("userid",userid);
        para.put("token",token);
        para.put("imagestr",imgstr);
        para.put("type",type+"");
        rBuilder.setClz(TaskAddBean.class)
                .setType(NetType.POST)
                .setPara(para)
                .create().execute();
    }
}
