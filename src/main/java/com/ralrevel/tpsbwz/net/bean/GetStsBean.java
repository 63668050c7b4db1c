/*
 * Adds temporary storage credentials to the base status: a key id, a key secret, a session token,
 * and object keys for pictures. The DataBean fields have getters only, so they come solely from
 * parsing; data stays null when the answer has no data key.
 */
package com.ralrevel.tpsbwz.net.bean;

import java.util.List;

public class GetStsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String accessKeyId;
        private String accessKeySecret;
        private String stsToken;
        /**
         * One object key per picture, by index.
         */
        private List<String> objectKeys;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getStsToken() {
            return stsToken;
        }

        public List<String> getObjectKeys() {
            return objectKeys;
        }
    }
}
