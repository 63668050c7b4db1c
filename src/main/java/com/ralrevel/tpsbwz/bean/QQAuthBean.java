/*
 * Carries two read-only strings; the fields are private with no setters or constructor, so only
 * reflection can fill them.
 */
package com.ralrevel.tpsbwz.bean;

/**
 * The QQ sign-in answer that LoginActivity reads.
 */
public class QQAuthBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
