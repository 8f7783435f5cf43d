/*
 * Handles the snackbar action: stores ShowCbtrackSnackBar as false in the activity's settings,
 * opens a Play Store details page, and dismisses the snackbar.
 */
package app.support;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.quavoza.cbbloatremover.activity.MainActivity;

import util.PreferencesHolder;

public class CbtrackSnackBarClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Snackbar snackbar;

    @Override
    public void onClick(View view) {
        PreferencesHolder preferences = activity.settingsStore;
        preferences.editor.putBoolean("ShowCbtrackSnackBar", false);
        // commit writes synchronously, so the flag is saved before the store page starts.
        preferences.editor.commit();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion"));
        activity.startActivity(goToMarket);
        // Dismissal comes last, after the store page has been requested.
        snackbar.dismiss();
    }

    public CbtrackSnackBarClickListener(MainActivity activity, Snackbar snackbar) {
        this.activity = activity;
        this.snackbar = snackbar;
    }
}
