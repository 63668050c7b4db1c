/*
 * Response type named by GetqqquninfoRequest: BaseBean plus one AppinfoBean payload held in data.
 */
package com.ralrevel.tpsbwz.net.bean;

import com.ralrevel.tpsbwz.bean.AppinfoBean;

public class GetqqquninfoBean extends BaseBean {

    private AppinfoBean data;

    public AppinfoBean getData() {
        return data;
    }

    public void setData(AppinfoBean data) {
        this.data = data;
    }
}
