/*
 * Posts a check task built from a FpcyLuruXinzenRequestBean. Four form fields come from the bean
 * itself and four from its invoice, and TaskAddBean is named as the response type under
 * R.id.CODE_FPCYLURUXINZEN.
 */
package com.ralrevel.tpsbwz.net.request;

import android.content.Context;

import com.ralrevel.tpsbwz.R;
import com.ralrevel.tpsbwz.net.ProjectRequest;
import com.ralrevel.tpsbwz.net.bean.FpcyLuruXinzenRequestBean;
import com.ralrevel.tpsbwz.net.bean.TaskAddBean;
import com.gy.mbaselibrary.net.BaseRequest;
import com.gy.mbaselibrary.net.NetType;

import java.util.HashMap;
import java.util.Map;

public class FpcyLuruXinzenRequest extends ProjectRequest {
    public FpcyLuruXinzenRequest(Context context, BaseRequest.ActivityResponseListener listener) {
        super(context, listener, R.id.CODE_FPCYLURUXINZEN, "https://server.example/apps/ocrtask/addCheckTask");
    }

    /**
     * bean and bean.getInvoice() must both be non-null, since each is dereferenced; getInvoice()
     * is called four times. A null field is stored as a null map value. Unlike most other requests
     * here, appid comes from the bean rather than from ProjectApp.APPID.
     */
    public void luruxinzen(FpcyLuruXinzenRequestBean bean){
        Map<String, String> para = new HashMap<>();
        para.put("appid",bean.getAppid());
        para.put("userid",bean.getUserid());
        para.put("token",bean.getToken());
        // type is turned into text by concatenation, so a value of 1 is sent as "1".
        para.put("type",bean.getType()+"");
        para.put("invoiceCode",bean.getInvoice().getInvoiceCode());
        para.put("invoiceNo",bean.getInvoice().getInvoiceNo());
        para.put("invoiceDate",bean.getInvoice().getInvoiceDate());
        para.put("additional",bean.getInvoice().getAdditional());
        rBuilder.setClz(TaskAddBean.class)
                .setType(NetType.POST)
                .setPara(para)
                .create().execute();
    }
}
