package adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.AppItem;

import app.util.AppRegistry;

public class MoveToSystemClickListener implements DialogInterface.OnClickListener {
    public final AppListAdapter adapter;
    public final AppItem app;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Context context = adapter.context;
        // Added to the shared registry before the broadcast, so the refresh already sees it.
        AppRegistry.systemApps.add(app);
        try {
            // Ask the app list to refresh
            Intent intent = new Intent("updateList");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
            Thread.currentThread().getStackTrace()[2].getLineNumber();
        }
        // The toast shows even if sending the broadcast threw.
        Toast.makeText(adapter.context, app.label + " moved to system apps", Toast.LENGTH_LONG).show();
    }

    public MoveToSystemClickListener(AppListAdapter adapter, AppItem app) {
        this.adapter = adapter;
        this.app = app;
    }
}
