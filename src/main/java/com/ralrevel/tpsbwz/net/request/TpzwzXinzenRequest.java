/*
 * Submits a new task to the server. tupianxinzen posts appid, userid, token, type and an image
 * string, names TaskAddBean as the response class, and runs under request code
 * R.id.CODE_TUPIANZHUANWENZIXINZEN.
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

/*图片转文字*/
public class TpzwzXinzenRequest extends ProjectRequest {
    public TpzwzXinzenRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context,listener, R.id.CODE_TUPIANZHUANWENZIXINZEN, "https://api.example/apps/tpsbwztask/addImageWordTask");
    }

    public void tupianxinzen(String appid, String userid,String token,int type,String imagestr) {
        Map<String, String> params = new HashMap<>();
        params.put("appid",appid);
        params.put("userid", userid);
        params.put("token",token);
        params.put("type", type+"");
        // imagestr is put in exactly as given, with no encoding applied here, so the caller must
        // supply it already in the text form the server reads.
        params.put("imagestr",imagestr);
        rBuilder.setClz(TaskAddBean.class).setType(NetType.POST).setPara(params).create().execute();
    }

}
