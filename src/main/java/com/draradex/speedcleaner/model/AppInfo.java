/*
 * Plain data holder for one installed package, filled by CleanUtils.getInstalledApps.
 */
package com.draradex.speedcleaner.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public final class AppInfo implements Serializable {

    public boolean isSystemApp;

    public String packageName;
    public CharSequence label;

    public String versionName;

    public long installTime;

    public Drawable icon;

    public String installerPackage;
    public CharSequence installerLabel;
}
