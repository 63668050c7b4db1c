/*
 * Holds the answer to a price query: data is a DataBean holding one int.
 */
package com.ralrevel.tpsbwz.net.bean;

public class PriceTaskBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The price of one picture.
         */
        private int shopnumber;

        public int getShopnumber() {
            return shopnumber;
        }
    }
}
