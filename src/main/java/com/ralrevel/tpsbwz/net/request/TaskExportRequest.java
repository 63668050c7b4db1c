/*
 * Asks the server for the tasks to export within a time range. It posts user, token, export type
 * and both bounds, names TaskExportBean as the response class and uses R.id.CODE_TASKEXPORT as the
 * request code handed over with the listener.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.TaskExportBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class TaskExportRequest extends ProjectRequest {
    public TaskExportRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_TASKEXPORT, "https://api.example/apps/ocrtask/getExportTasks");
    }

    public void taskExport(String userid, String token, int exporttype, long startTime, long endTime) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("type", exporttype + "");
        params.put("token", token);
        // Both bounds go out as plain decimal long text, so 1000 is sent as "1000". No unit or
        // ordering check is made here, so the caller must pass them in the form the server
        // expects.
        params.put("startTime", startTime + "");
        params.put("endTime", endTime + "");
        rBuilder.setType(NetType.POST).setClz(TaskExportBean.class).setPara(params).create().execute();

    }
}
