package app.ads;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;

/**
 * The settings screen's interstitial and whether it has finished loading.
 */
public class InterstitialAdHolder {

    public InterstitialAd interstitialAd;
    public boolean adLoaded;

    public InterstitialAdHolder(Activity activity) {
    }
}
