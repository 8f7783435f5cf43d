package app.ads;

import android.app.Activity;

import com.facebook.ads.AudienceNetworkAds;

/**
 * The Audience Network SDK's start: MainActivity starts it once, and the init listener records
 * whether it started.
 */
public final class AdsManager {

    public static Activity activity;
    public static boolean initialized;

    public static class AdsInitListener implements AudienceNetworkAds.InitListener {
        @Override
        public void onInitialized(AudienceNetworkAds.InitResult result) {
            initialized = result.isSuccess();
        }
    }
}
