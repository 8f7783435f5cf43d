package com.quavoza.cbbloatremover;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.quavoza.cbbloatremover.activity.MainActivity;
import com.quavoza.cbbloatremover.activity.WelcomeActivity;

import adapter.AppListAdapter;

import app.util.AppBackupStore;
import app.util.AppRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: packages on the phone, the main screen, its lists and dialogs.
 */
final class TestApps {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh phone: the app's folder is emptied and the registry will load again. The welcome
     * screen switches the whole process to dark mode and on a phone runs first, so every test
     * starts in that mode (a later switch would recreate the screens that earlier tests left).
     */
    static void reset() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        AppBackupStore.deleteRecursive(new File(AppBackupStore.backupPath));
        AppRegistry.packageManager = null;
    }

    static PackageInfo install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
        return info;
    }

    static MainActivity startMain() {
        AppRegistry.refresh(app());
        return launch(null).get();
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main;
    }

    static MainActivity startThroughWelcome() {
        return launch(nextFromWelcome()).get();
    }

    /**
     * The first launch as a user makes it: storage allowed, then Next on the welcome screen.
     */
    static Intent nextFromWelcome() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.nextButton.performClick();
        return shadowOf(welcome).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Waits for work on another thread, such as the list filter, to reach the main thread.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.list);
    }

    static AppListAdapter adapter(MainActivity activity) {
        return (AppListAdapter) list(activity).getAdapter();
    }

    /**
     * Taps the row's item in the current list and returns the dialog it opens.
     */
    static AlertDialog tap(MainActivity activity, int position) {
        ListView list = list(activity);
        list.performItemClick(null, position, position);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static void toSystemList(MainActivity activity) {
        View fab = activity.findViewById(R.id.fab);
        fab.performClick();
        idle();
    }
}
