/*
 * Adds a list of price entries, each an id string and an int amount, to the base status; data is
 * null, not empty, when the answer leaves it out.
 */
package com.ralrevel.tpsbwz.net.bean;

import java.util.List;

public class GetpricelistBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String priceid;
        /**
         * In fen.
         */
        private int price;

        public String getPriceid() {
            return priceid;
        }

        public int getPrice() {
            return price;
        }
    }
}
