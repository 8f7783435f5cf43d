/*
 * Lists four hard-coded apps and marks each as installed or not by checking its package name
 * against the user-installed packages on the device. getInstalledPackageNames fills
 * installedPackages and buildAppList reads it, so the first must run before the second. onCreate
 * and onResume both call them in that order, and each time a new adapter replaces the old one.
 * Rebuilding on resume lets the installed state update after the user returns from installing or
 * removing one of the apps.
 */
package com.quavoza.cbbloatremover.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ActivityLogger;

import com.quavoza.cbbloatremover.R;

import adapter.OurAppsAdapter;

import app.model.OurApp;

import app.support.ExceptionLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OurOtherAppActivity extends AppCompatActivity {

    public ActivityLogger logger;

    public ArrayList<OurApp> apps;
    public Set<String> installedPackages;

    public OurOtherAppActivity() {
        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_other_app);
        logger = new ActivityLogger(this);
        appList = findViewById(R.id.appList);
        installedPackages = getInstalledPackageNames();
        apps = buildAppList();
        OurAppsAdapter adapter = new OurAppsAdapter(this, apps);
        appList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate on first start, so the list is built twice then; on
        // later resumes it picks up installs or removals made elsewhere.
        installedPackages = getInstalledPackageNames();
        apps = buildAppList();
        OurAppsAdapter adapter = new OurAppsAdapter(this, apps);
        appList.setAdapter(adapter);
    }

    public ListView appList;
    public final ArrayList<OurApp> buildAppList() {
        ArrayList<OurApp> appList = new ArrayList<>();
        try {
            Drawable icon = getResources().getDrawable(R.drawable.ic_cotrack);
            String packageName = "com.cb.cotrack";
            String appInfo = "Co tracker is a great tool to help you find vaccine slots in your area, It keep checking for the available slots automatically and notifies you the earliest";
            String name = "Co-track";
            // Set.add returns false when the name is already present, so the negation gives true
            // for an installed package. The call also inserts the name, which is why the set is
            // rebuilt before each list build.
            appList.add(new OurApp(name, packageName, appInfo, icon, !installedPackages.add(packageName)));

            icon = getResources().getDrawable(R.drawable.ic_chatbin);
            packageName = "com.example.chatbin";
            appInfo = "Chat bin is parent application of CB gallery. Chat bin is great tool to recover deleted chat from many chatting applications, You can send WhatsApp message without saving the number, save status, recover deleted media and more.";
            name = "Chat bin";
            appList.add(new OurApp(name, packageName, appInfo, icon, !installedPackages.add(packageName)));

            icon = getResources().getDrawable(R.drawable.ic_cb_files);
            packageName = "com.cb.cbfiles";
            appInfo = "CB files is a minimalistic file browser, It contains CB gallery to provide more features";
            name = "CB Files";
            appList.add(new OurApp(name, packageName, appInfo, icon, !installedPackages.add(packageName)));

            icon = getResources().getDrawable(R.drawable.ic_cbb);
            packageName = "com.example.cbbackup";
            appInfo = "You can save your entire WhatsApp chat here and delete it from WhatsApp and cloud so it can be safe within your mobile, you can export it whenever you want, delete it, and import it again, install to explore more";
            name = "CB Backup";
            appList.add(new OurApp(name, packageName, appInfo, icon, !installedPackages.add(packageName)));

        } catch (Exception e) {
            int LineNo = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(e, new StringBuilder().append(this.getClass().getSimpleName())
                    .append(":: Line no.").append(LineNo).append("::"), logger);
        }
        return appList;
    }

    public final Set<String> getInstalledPackageNames() {
        Set<String> installedPackages = new HashSet<>();
        try {
            // Flag 0 requests only the basic package info.
            List<PackageInfo> packinfo = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packinfo.size(); i++) {
                ApplicationInfo applicationInfo = packinfo.get(i).applicationInfo;
                // Packages with the FLAG_SYSTEM bit set are skipped, so preinstalled apps never
                // count as installed, including updated ones that keep the bit.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    installedPackages.add(applicationInfo.packageName);
                }
            }
        } catch (Exception e) {
            // On failure, the partly filled or empty set is still returned, so apps whose package
            // was not reached show as not installed.
            int LineNo = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(e, new StringBuilder().append(this.getClass().getSimpleName())
                    .append(":: Line no.").append(LineNo).append("::"), logger);
        }
        return installedPackages;
    }

}
