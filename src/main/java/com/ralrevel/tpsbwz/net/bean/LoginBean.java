/*
 * Holds a server answer whose data is a single UserBean, alongside whatever BaseBean itself
 * carries.
 */
package com.ralrevel.tpsbwz.net.bean;

import com.ralrevel.tpsbwz.bean.UserBean;

public class LoginBean extends BaseBean {

    private UserBean data;

    public UserBean getData() {
        return data;
    }

    public void setData(UserBean data) {
        this.data = data;
    }
}
