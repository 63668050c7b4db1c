/*
 * Holds five values fixed in the constructor. As a SpannerBean it shows its abbreviation, not its
 * name, in a Spinner, while ShibieAdapter shows the name and loads resourceId as the icon.
 */
package com.ralrevel.tpsbwz.bean;

/**
 * A recognition type: grid icon and name, the type code sent to the server, the abbreviation used
 * in titles and file names, and the sample picture of the detail page.
 */
public class TypeBean extends SpannerBean {
    private int resourceId;
    private String name;
    private int type;
    private String abbreviation;
    private int zhangId;

    public TypeBean(int resourceId, String name, int type, String abbreviation, int zhangId) {
        this.resourceId = resourceId;
        this.name = name;
        this.type = type;
        this.abbreviation = abbreviation;
        this.zhangId = zhangId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public int getZhangId() {
        return zhangId;
    }

    @Override
    public String getSpannerName() {
        return abbreviation;
    }
}
