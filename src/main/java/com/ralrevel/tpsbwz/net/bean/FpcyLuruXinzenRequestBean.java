/*
 * Gathers an app id, a user id, a token, an int type code and an InvoiceBean into one object, with
 * a getter and a setter for each field. Nothing here validates the values, so a field never set
 * stays null, or 0 for type.
 */
package com.ralrevel.tpsbwz.net.bean;

import com.ralrevel.tpsbwz.bean.InvoiceBean;

/**
 * The parameters of FpcyLuruXinzenRequest (a check task entered by hand).
 */
public class FpcyLuruXinzenRequestBean {
    private String appid;
    private String userid;
    private String token;
    private int type;
    private InvoiceBean invoice;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public InvoiceBean getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceBean invoice) {
        this.invoice = invoice;
    }
}
