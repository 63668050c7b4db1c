/*
 * Carries one code string, fixed at construction, with no setter.
 */
package com.ralrevel.tpsbwz.event;

/**
 * WeChat's sign-in answer; an empty code means refused or cancelled.
 */
public class WxLoginEvent {
    private String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
