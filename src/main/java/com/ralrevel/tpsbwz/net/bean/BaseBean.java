/*
 * Holds the status and message shared by all server answers, and subclasses add their own data
 * field. statue has no initializer, so an answer without that key reads as 0.
 */
package com.ralrevel.tpsbwz.net.bean;

/**
 * Every server answer: statue 0 ok, 1 session expired, other values carry message.
 */
public class BaseBean {

    private int statue;
    private String message;

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
