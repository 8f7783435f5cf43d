/*
 * Hosts the settings screen and an interstitial ad that may be shown when the FromSupport flag is
 * set. onCreate places the settings fragment, applies XML preference defaults, clears the
 * FromSupport flag in the PreferencesHolder and starts loading the ad into an
 * InterstitialAdHolder. onResume reads that flag and the ads preference to decide whether to thank
 * the user and show the ad, and onDestroy releases the ad. The holder is the state shared by these
 * steps, so onCreate must build it before the other two run.
 */
package com.quavoza.cbbloatremover.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ActivityLogger;

import com.facebook.ads.InterstitialAd;
import com.quavoza.cbbloatremover.R;

import app.ads.InterstitialAdHolder;
import app.ads.InterstitialLoadListener;

import app.support.ExceptionLogger;
import app.ui.SettingsFragment;

import app.util.ComponentStore;
import util.PreferencesHolder;

public class AdminSettingsActivity extends AppCompatActivity {

    public ActivityLogger logger;

    public InterstitialAdHolder interstitialHolder;
    public PreferencesHolder settingsStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_settings);

        new ComponentStore(this);
        settingsStore = new PreferencesHolder(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        logger = new ActivityLogger(this);

        try {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new SettingsFragment())
                    .commit();

            // With readAgain set to false, defaults from pref_main are written only on the first
            // call, so values the user has already changed are left alone.
            PreferenceManager.setDefaultValues(this, R.xml.pref_main, false);
            settingsStore.setFromSupport(false);

            interstitialHolder = new InterstitialAdHolder(this);
            InterstitialAd interstitialAd = new InterstitialAd(this, getString(R.string.new_cb_int));
            interstitialHolder.interstitialAd = interstitialAd;
            InterstitialLoadListener adListener = new InterstitialLoadListener(interstitialHolder);
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(adListener).build());

        } catch (Exception e) {
            int LineNo = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(e, new StringBuilder().append(this.getClass().getSimpleName())
                    .append(":: Line no.").append(LineNo).append("::"), logger);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both must hold: the FromSupport flag in the PreferencesHolder, and the ads key in the
        // default preferences, which counts as true when it was never set.
        if (settingsStore.sharedPreferences.getBoolean("FromSupport", false)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            boolean adsOnOff = sharedPref.getBoolean(getString(R.string.key_ads), true);
            if (adsOnOff) {
                Toast.makeText(this, "Thank you for supporting us", Toast.LENGTH_LONG).show();
                settingsStore.setFromSupport(false);
                InterstitialAdHolder holder = interstitialHolder;
                // show the interstitial only once it has finished loading
                if (holder.adLoaded) {
                    holder.interstitialAd.show();
                    // Clearing the flag after show stops a later resume from calling show again on
                    // the same ad, which has already been used.
                    holder.adLoaded = false;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The interstitial holds this activity, so it is released with it.
        interstitialHolder.interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The back press runs first and the super call still follows, so this method returns
            // whatever the base class returns for the home item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
