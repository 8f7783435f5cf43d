/*
 * Holds one app's name, package name, details text, icon and whether it is installed, all fixed at
 * construction.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class OurApp {

    public final String name;
    public final String packageName;
    public final String details;
    public final Drawable icon;
    public final boolean installed;

    public OurApp(String name, String packageName, String details, Drawable icon, boolean installed) {
        this.name = name;
        this.packageName = packageName;
        this.details = details;
        this.icon = icon;
        this.installed = installed;
    }
}
