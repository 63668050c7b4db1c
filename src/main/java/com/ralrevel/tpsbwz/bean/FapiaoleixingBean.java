/*
 * Holds one fixed invoice kind for a Spinner: an int code and a label, both set once in the
 * constructor, with the label also returned as the Spinner text.
 */
package com.ralrevel.tpsbwz.bean;

/**
 * An invoice kind of the manual check page, e.g. 2031 增值税专用发票.
 */
public class FapiaoleixingBean extends SpannerBean {
    private int actionType;
    private String name;

    public FapiaoleixingBean(int actionType, String name) {
        this.actionType = actionType;
        this.name = name;
    }

    public int getActionType() {
        return actionType;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSpannerName() {
        return name;
    }
}
