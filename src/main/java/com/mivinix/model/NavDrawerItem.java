package com.mivinix.model;

/**
 * One row of the side menu: its title and the icon's resource id (R.mipmap).
 */
public class NavDrawerItem {

    private String title;
    private int icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
