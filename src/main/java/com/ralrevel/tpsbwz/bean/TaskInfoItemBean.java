/*
 * Mirrors the recognition result as a list of name/value string pairs in static, Serializable
 * classes filled through setters, so the parsed form can be cached in a TaskBean.
 */
package com.ralrevel.tpsbwz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a recognition task (1xx): {"singleInvoiceInfos":[{"name":..,"value":..}]}.
 */
public class TaskInfoItemBean implements Serializable {
    /**
     * Null when the key is absent, empty for an empty array; the order follows the JSON.
     */
    private List<SingleInvoiceInfosBean> singleInvoiceInfos;

    public List<SingleInvoiceInfosBean> getSingleInvoiceInfos() {
        return singleInvoiceInfos;
    }

    public void setSingleInvoiceInfos(List<SingleInvoiceInfosBean> singleInvoiceInfos) {
        this.singleInvoiceInfos = singleInvoiceInfos;
    }

    public static class SingleInvoiceInfosBean implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
