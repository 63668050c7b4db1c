/*
 * Adds version data to the base status: an int vcode, a download URL and a flag. The DataBean
 * fields have getters only, so parsing alone fills them; the getter is named isIsfocuse because
 * the field is isfocuse.
 */
package com.ralrevel.tpsbwz.net.bean;

public class GetVersionBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int vcode;
        private String downloadurl;
        /**
         * True when the update is forced.
         */
        private boolean isfocuse;

        public int getVcode() {
            return vcode;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public boolean isIsfocuse() {
            return isfocuse;
        }
    }
}
