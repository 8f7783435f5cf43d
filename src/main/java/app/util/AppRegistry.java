package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.model.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every installed package as an AppItem. systemApps is the system list: the FLAG_SYSTEM packages
 * plus the apps the user moves there, until the next refresh.
 */
public final class AppRegistry {

    public static List<AppItem> allApps = new ArrayList<>();
    public static List<AppItem> systemApps = new ArrayList<>();
    public static PackageManager packageManager;

    /**
     * Loads the installed packages the first time only.
     */
    public static void register(Context context) {
        if (packageManager == null) {
            refresh(context);
        }
    }

    public static void refresh(Context context) {
        packageManager = context.getPackageManager();
        List<AppItem> apps = new ArrayList<>();
        List<AppItem> system = new ArrayList<>();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            AppItem item = new AppItem();
            item.label = applicationInfo.loadLabel(packageManager).toString();
            item.packageName = packageInfo.packageName;
            item.icon = applicationInfo.loadIcon(packageManager);
            item.summary = packageInfo.versionName;
            apps.add(item);
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                system.add(item);
            }
        }
        allApps = apps;
        systemApps = system;
    }

    /**
     * 0 gives the system list and any other type the remaining apps, each sorted by label.
     */
    public static List<AppItem> getApps(int type) {
        List<AppItem> apps = new ArrayList<>();
        for (AppItem item : allApps) {
            if (systemApps.contains(item) == (type == 0)) {
                apps.add(item);
            }
        }
        Collections.sort(apps);
        return apps;
    }

    /**
     * The installed package's ApplicationInfo, or null when no such package is installed.
     */
    public static ApplicationInfo findApp(String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
