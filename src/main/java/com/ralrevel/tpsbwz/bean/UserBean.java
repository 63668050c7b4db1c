/*
 * Holds a user's id, token, head image and nickname, each set through its own setter. It is
 * Serializable, so the whole instance, token included, can be passed in an Intent or written with
 * ObjectOutputStream.
 */
package com.ralrevel.tpsbwz.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    private String userid;
    private String token;
    private String headimage;
    private String nickname;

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

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
