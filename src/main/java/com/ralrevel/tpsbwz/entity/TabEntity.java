/*
 * Holds a tab's title and its selected and unselected icon resource ids, served to the tab layout
 * library through CustomTabEntity. The title-only constructor leaves both icon ids at 0.
 */
package com.ralrevel.tpsbwz.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

public class TabEntity implements CustomTabEntity {
    private String title;
    private int tabIcon;
    private int tabUnIcon;

    public TabEntity(String title) {
        this.title = title;
    }

    public TabEntity(String title, int tabIcon, int tabUnIcon) {
        this.title = title;
        this.tabIcon = tabIcon;
        this.tabUnIcon = tabUnIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return tabIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return tabUnIcon;
    }

}
