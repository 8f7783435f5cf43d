/*
 * Robolectric tests of MainActivity. They cover the companion-app card, the ad SDK's init listener
 * and the filling of a native ad row. Each test starts with one installed user app, Alpha. With it
 * plus this app, the ad row still lands at position 3.
 */
package com.quavoza.cbbloatremover;

import static com.quavoza.cbbloatremover.TestApps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeBannerAd;
import com.quavoza.cbbloatremover.activity.MainActivity;

import adapter.AppListAdapter;
import ads.NativeAdListener;
import ads.NativeAdLoader;
import app.ads.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        reset();
        install("com.user.alpha", "Alpha", false);
    }

    @Test
    public void theCompanionCardOpensItsStorePageStoresTheFlagAndGoes() {
        MainActivity activity = startMain();
        assertNotNull(activity.getSupportActionBar());
        // Starting the activity stores it in AdsManager.activity.
        assertSame(activity, AdsManager.activity);
        View card = activity.getWindow().getDecorView().findViewById(R.id.card);
        card.performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.companion", store.getDataString());
        // After the click, "ShowCbtrackSnackBar" is false in the chatBinPref preferences; it is
        // read with a default of true so that a missing key would fail the check.
        assertFalse(activity.getSharedPreferences("chatBinPref", 0).getBoolean("ShowCbtrackSnackBar", true));
        later(1);
        // One second after the click the card has been removed from the layout.
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.card));
    }

    @Test
    public void theInitListenerRecordsWhetherTheAdsSdkStarted() {
        AdsManager.AdsInitListener listener = new AdsManager.AdsInitListener();
        listener.onInitialized(result(true));
        // Each result overwrites the flag, so a later failure clears an earlier success.
        assertTrue(AdsManager.initialized);
        listener.onInitialized(result(false));
        assertFalse(AdsManager.initialized);
    }

    /**
     * A minimal InitResult; the listener reads only isSuccess.
     */
    private static AudienceNetworkAds.InitResult result(boolean success) {
        return new AudienceNetworkAds.InitResult() {
            @Override
            public boolean isSuccess() {
                return success;
            }

            @Override
            public String getMessage() {
                return "";
            }
        };
    }

    @Test
    public void aLoadedNativeAdFillsItsRow() {
        MainActivity activity = startMain();
        ListView list = list(activity);
        AppListAdapter.ViewHolder row = (AppListAdapter.ViewHolder)
                ((AppListAdapter) list.getAdapter()).getView(3, null, list).getTag();
        // An ad row shows its ad layout and hides the app row's container.
        assertEquals(View.VISIBLE, row.nativeAdLayout.getVisibility());
        assertEquals(View.GONE, row.container.getVisibility());

        NativeAdLoader loader = new NativeAdLoader(activity, row.nativeBannerContainer);
        // The ad is built from the real placement string, but onAdLoaded is called directly, so
        // nothing is fetched.
        loader.nativeBannerAd = new NativeBannerAd(activity, activity.getString(R.string.nat_ban_ad_id));
        new NativeAdListener(loader, row.adLayout).onAdLoaded(loader.nativeBannerAd);
        // onAdLoaded clears the row's banner container and adds adLayout, so it is the first
        // child.
        assertSame(row.adLayout, row.nativeBannerContainer.getChildAt(0));
    }
}
