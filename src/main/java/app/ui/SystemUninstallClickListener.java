/*
 * Handles the confirm button for removing a system app. It first checks two device settings and
 * two DeveloperOptions checks, and sends the user to CheckActivity if any of them fails. Otherwise
 * it asks AppBackupStore to prepare and back up the package. After 3 s it checks whether a file
 * named after the package exists in the store's apps folder. Only then are that file and the data
 * file deleted, the app dropped from AppRegistry's system and all lists, and the fragment's list
 * rebuilt with a new adapter over AppRegistry.getApps(0).
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import adapter.AppListAdapter;
import app.model.AppItem;
import app.util.AppBackupStore;
import app.util.AppRegistry;
import app.util.DeveloperOptions;
import com.quavoza.cbbloatremover.activity.CheckActivity;
import com.quavoza.cbbloatremover.frags.SystemFragment;

import java.io.File;
import java.util.List;

public class SystemUninstallClickListener implements DialogInterface.OnClickListener {

    public final SystemFragment fragment;
    public final AppItem app;

    public SystemUninstallClickListener(SystemFragment fragment, AppItem app) {
        this.fragment = fragment;
        this.app = app;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Context context = fragment.getContext();

        // An absent setting reads as the default 0 and counts as off.
        boolean developmentSettingsEnabled =
                Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;

        boolean adbEnabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Global.ADB_ENABLED, 0) == 1;

        // Every requirement has to be met before the removal runs
        boolean isDeveloperOptionsNotSet = !developmentSettingsEnabled
                || !adbEnabled
                || !DeveloperOptions.isVersionOk()
                || !DeveloperOptions.isPcAppReady();

        // Let CheckActivity handle missing requirements
        if (isDeveloperOptionsNotSet) {
            // Returning here skips both the backup and the delayed check.
            Intent mIntent = new Intent(fragment.getContext(), CheckActivity.class);
            fragment.startActivity(mIntent);
            return;
        }


        String packageName = app.packageName;

        // A backup failure is printed and shown, and the delayed check below still runs.
        try {
            // prepare() runs before backup() here and runs again inside the runnable before the
            // paths are built.
            AppBackupStore.prepare();
            AppBackupStore.backup(packageName);

        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(context, "Could not send " + packageName + " to the desktop app", Toast.LENGTH_LONG).show();
        }


        // The no-argument Handler binds to the Looper of the thread running onClick(), so the
        // runnable later runs on that same thread after 3000 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                String packageName = app.packageName;
                boolean backupSuccess = false;

                try {
                    AppBackupStore.prepare();
                    File backupFolder = new File(AppBackupStore.basePath, AppBackupStore.rootFolder + "/" + AppBackupStore.appsFolder);
                    File backupFile = new File(backupFolder, packageName);

                    // Whether the file exists is all that sets backupSuccess; a false return from
                    // either delete() leaves it unchanged.
                    backupSuccess = backupFile.exists();
                    if (backupSuccess) {
                        backupFile.delete();

                        File dataFile = new File(AppBackupStore.basePath, AppBackupStore.rootFolder + "/" + AppBackupStore.dataFileName);
                        if (dataFile.exists()) {
                            dataFile.delete();
                        }

                    }

                } catch (Exception backupException) {
                    // Any exception here leaves the lists, adapter and screen as they were.
                    backupException.printStackTrace();
                    backupSuccess = false;
                }

                if (backupSuccess) {
                    // List.remove() matches with equals(), which AppItem does not override, so
                    // only this same object is removed from each list.
                    AppRegistry.systemApps.remove(app);
                    AppRegistry.allApps.remove(app);

                    List<AppItem> systemSortedItems = AppRegistry.getApps(0);
                    // A new adapter replaces the old one instead of updating it. The context is the
                    // one from the click, as the fragment has none once the user has left it.
                    fragment.adapter = new AppListAdapter(context, systemSortedItems, false);
                    fragment.listView.setAdapter(fragment.adapter);

                    // Shown only on success; nothing is shown when the file was missing.
                    Toast.makeText(context, app.packageName + " uninstalled", Toast.LENGTH_LONG).show();

                }


            }
        }, 3000);   //3 seconds


    }

}
