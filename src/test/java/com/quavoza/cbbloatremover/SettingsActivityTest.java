/*
 * Robolectric tests of the admin settings screen. They check that each preference click starts the
 * expected screen or link and that the up button finishes the screen. They also check what happens
 * on each return from the support screen: a thank-you toast, and one interstitial once one has
 * been marked loaded. Both are expected to stop when the "ads" preference is false. The last test
 * checks that the crash handler the screen installs logs a crash and passes it to the handler that
 * was there before.
 */
package com.quavoza.cbbloatremover;

import static com.quavoza.cbbloatremover.TestApps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.ads.InterstitialAd;
import com.quavoza.cbbloatremover.activity.AdminSettingsActivity;
import com.quavoza.cbbloatremover.activity.FaqActivity;
import com.quavoza.cbbloatremover.activity.OurOtherAppActivity;
import com.quavoza.cbbloatremover.activity.SupportActivity;

import app.ads.InterstitialLoadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** Counts the times the settings screen shows its interstitial. */
    static class CountingInterstitial extends InterstitialAd {
        /**
         * Stays at 0 until something calls show, so the tests can tell whether the screen tried to
         * display the ad.
         */
        int shown;

        CountingInterstitial(Context context) {
            // No real ad is ever loaded through this object; the tests mark it loaded by calling
            // the load listener directly.
            super(context, "test");
        }

        @Override
        public boolean show() {
            // Returning true without drawing anything lets the screen treat the ad as displayed.
            shown++;
            return true;
        }
    }

    @Before
    public void setUp() {
        // Runs before each test so backup files and registry state from an earlier test do not
        // carry over.
        reset();
    }

    /**
     * Calls the preference's click listener directly rather than clicking a view, then returns the
     * class name of the activity that click started; the lookup goes through the key string
     * resource, so a changed key fails here.
     */
    private static String opens(AdminSettingsActivity settings, int key) {
        PreferenceFragment fragment = (PreferenceFragment)
                settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        Preference preference = fragment.findPreference(settings.getString(key));
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        // getNextStartedActivity takes the intent off the queue, so each later call sees only the
        // next start.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Pausing, running the support screen through setup, and resuming reproduces a round trip to
     * support; the settings screen's resume is what the tests observe.
     */
    private static void backFromSupport(ActivityController<AdminSettingsActivity> settings) {
        settings.pause();
        Robolectric.buildActivity(SupportActivity.class).setup();
        settings.resume();
    }

    @Test
    public void thePreferencesOpenFaqSupportOurAppsAndTelegram() {
        AdminSettingsActivity settings = Robolectric.buildActivity(AdminSettingsActivity.class).setup().get();
        // The home item clicked at the end of the first test belongs to this action bar.
        assertNotNull(settings.getSupportActionBar());
        assertEquals(FaqActivity.class.getName(), opens(settings, R.string.key_faq));
        assertEquals(SupportActivity.class.getName(), opens(settings, R.string.key_version));
        assertEquals(OurOtherAppActivity.class.getName(), opens(settings, R.string.key_our_apps));
        PreferenceFragment fragment = (PreferenceFragment)
                settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        Preference telegram = fragment.findPreference(settings.getString(R.string.key_telegram));
        telegram.getOnPreferenceClickListener().onPreferenceClick(telegram);
        // The telegram preference starts a link intent rather than a screen, so its data string is
        // compared instead of a class name.
        assertEquals(settings.getString(R.string.telegram_url), shadowOf(settings).getNextStartedActivity().getDataString());
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backFromSupportWithAdsOnThanksAndShowsTheLoadedInterstitialOnce() {
        ActivityController<AdminSettingsActivity> controller =
                Robolectric.buildActivity(AdminSettingsActivity.class).setup();
        CountingInterstitial ad = new CountingInterstitial(controller.get());
        // Swapped in before any return from support, so every show call is counted.
        controller.get().interstitialHolder.interstitialAd = ad;

        backFromSupport(controller);
        // The thanks toast is expected even though no ad has been marked loaded yet.
        assertEquals("Thank you for supporting us", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ad.shown);

        // Marks the ad loaded through the same listener the holder uses.
        new InterstitialLoadListener(controller.get().interstitialHolder).onAdLoaded(ad);
        backFromSupport(controller);
        // The second return finds a loaded ad and shows it once; the third leaves the count at 1,
        // so the loaded state is used up by one display.
        assertEquals(1, ad.shown);
        backFromSupport(controller);
        assertEquals(1, ad.shown);
        // One toast per return: three returns, three toasts.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void backFromSupportWithAdsOffDoesNothing() {
        // commit writes synchronously before the activity is built, so the screen already reads
        // ads as off during setup.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("ads", false).commit();
        ActivityController<AdminSettingsActivity> controller =
                Robolectric.buildActivity(AdminSettingsActivity.class).setup();
        CountingInterstitial ad = new CountingInterstitial(controller.get());
        controller.get().interstitialHolder.interstitialAd = ad;
        // The ad is marked loaded here, so a zero count below comes from the ads setting, not from
        // a missing ad.
        new InterstitialLoadListener(controller.get().interstitialHolder).onAdLoaded(ad);

        backFromSupport(controller);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, ad.shown);
    }

    @Test
    public void aCrashIsReportedThenHandedOn() {
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before setup so the screen's own handler takes this one as the handler to pass
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        Robolectric.buildActivity(AdminSettingsActivity.class).setup();

        IllegalStateException crash = new IllegalStateException("boom");
        // Calls whatever handler is the default now, which is the one the screen installed.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, handedOn.size());
        // The same throwable object must reach the earlier handler, not a wrapped copy.
        assertSame(crash, handedOn.get(0));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdminSettingsActivity");
        // The first entry under the screen's tag must be an error that contains the exception's
        // class and message.
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains("java.lang.IllegalStateException: boom"));
        // The default handler is process-wide, so it is cleared to keep it out of later tests in
        // the same JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
