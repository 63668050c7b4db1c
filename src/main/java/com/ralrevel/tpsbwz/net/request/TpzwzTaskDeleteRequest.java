/*
 * Posts a bulk delete of a user's tasks of one type. It mirrors TaskDeleteRequest field for field
 * but has its own endpoint and the distinct request code R.id.CODE_TPZWZTASKDELETE, and it names
 * BaseBean as the response class.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.BaseBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class TpzwzTaskDeleteRequest extends ProjectRequest {
    public TpzwzTaskDeleteRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_TPZWZTASKDELETE, "https://api.example/apps/tpsbwztask/deleteTasks");
    }

    public void taskDelete(String userid, String token, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("token", token);
        // The int type is sent as decimal text, for example 2 as "2".
        params.put("type", type + "");
        rBuilder.setClz(BaseBean.class).setType(NetType.POST).setPara(params).create().execute();
    }


}
