/*
 * Adds a data object holding one int to the base status; data stays null when the answer has none,
 * and the int defaults to 0.
 */
package com.ralrevel.tpsbwz.net.bean;

public class GetpiaobiBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The user's balance.
         */
        private int shopnumber;

        public int getShopnumber() {
            return shopnumber;
        }
    }
}
