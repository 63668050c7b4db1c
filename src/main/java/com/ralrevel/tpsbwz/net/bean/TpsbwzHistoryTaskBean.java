/*
 * Holds an answer whose data is a list of TaskBean entries, stored and returned as the same list
 * object.
 */
package com.ralrevel.tpsbwz.net.bean;

import com.ralrevel.tpsbwz.bean.TaskBean;

import java.util.ArrayList;

public class TpsbwzHistoryTaskBean extends BaseBean {

    private ArrayList<TaskBean> data;

    public ArrayList<TaskBean> getData() {
        return data;
    }

    public void setData(ArrayList<TaskBean> data) {
        this.data = data;
    }
}
