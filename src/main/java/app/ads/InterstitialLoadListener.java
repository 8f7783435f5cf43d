/*
 * Marks its InterstitialAdHolder as loaded once the interstitial finishes loading. Errors, clicks,
 * impressions and display events are ignored, so this listener only ever sets adLoaded to true.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialLoadListener implements InterstitialAdListener {

    public final InterstitialAdHolder holder;

    public InterstitialLoadListener(InterstitialAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        holder.adLoaded = true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }
}
