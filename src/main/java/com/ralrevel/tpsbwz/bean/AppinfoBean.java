/*
 * Holds three text values read from a server answer; the fields are private with no setters or
 * constructor, so only reflection, as a JSON library uses, can fill them.
 */
package com.ralrevel.tpsbwz.bean;

/**
 * The QQ group and customer-service contact shown on the about page.
 */
public class AppinfoBean {
    private String qqqunimage;
    private String qqkefu;
    private String qqqunkey;

    public String getQqqunimage() {
        return qqqunimage;
    }

    public String getQqkefu() {
        return qqkefu;
    }

    public String getQqqunkey() {
        return qqqunkey;
    }
}
