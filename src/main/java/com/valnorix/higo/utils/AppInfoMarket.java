/*
 * A plain holder for one installed app store's display name, package name and icon. It is filled
 * through its setters and read through its getters, and nothing is checked, so any field may stay
 * null.
 */
package com.valnorix.higo.utils;

import android.graphics.drawable.Drawable;

/**
 * An installed app store: its name, icon and package.
 */
public class AppInfoMarket {

    private String appName;
    private String pakName;
    private Drawable icon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPakName() {
        return pakName;
    }

    public void setPakName(String pakName) {
        this.pakName = pakName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
