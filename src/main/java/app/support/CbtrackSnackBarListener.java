/*
 * Click handler for the snackbar: turns off ShowCbtrackSnackBar in the activity's settings, opens
 * a Play Store details page, then dismisses the snackbar.
 */
package app.support;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.quavoza.cbbloatremover.activity.MainActivity;

import util.PreferencesHolder;

public class CbtrackSnackBarListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Snackbar snackbar;

    @Override
    public void onClick(View v) {
        PreferencesHolder preferences = activity.settingsStore;
        preferences.editor.putBoolean("ShowCbtrackSnackBar", false);
        // Committed synchronously so the stored flag is in place before the activity starts.
        preferences.editor.commit();
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion"));
        activity.startActivity(goToMarket);
        this.snackbar.dismiss();
    }

    public CbtrackSnackBarListener(MainActivity activity, Snackbar snackbar) {
        this.activity = activity;
        this.snackbar = snackbar;
    }
}
