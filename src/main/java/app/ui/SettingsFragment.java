/*
 * Builds the settings screen from the pref_main XML and attaches click handlers to four
 * preferences. Three of them start an activity in this app: FAQ, support (under the version key)
 * and other apps. The fourth opens the URL from the telegram_url string with ACTION_VIEW. Each
 * handler returns true to mark the click as handled. Errors while attaching the handlers are
 * passed to ExceptionLogger together with errorReporter.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import androidx.fragment.app.ActivityLogger;

import app.support.ExceptionLogger;
import app.util.CrashHandler;
import com.quavoza.cbbloatremover.R;
import com.quavoza.cbbloatremover.activity.FaqActivity;
import com.quavoza.cbbloatremover.activity.OurOtherAppActivity;
import com.quavoza.cbbloatremover.activity.SupportActivity;

import java.text.SimpleDateFormat;

public class SettingsFragment extends PreferenceFragment {

    public ActivityLogger errorReporter;

    public SettingsFragment() {
        new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be loaded first; findPreference() below can only return preferences it
        // defines.
        addPreferencesFromResource(R.xml.pref_main);

        // Initialize CrashHandler
        CrashHandler handler = new CrashHandler(getActivity());

        SharedPreferences sharedPref = getActivity().getSharedPreferences("chatBinPref", 0);
        SharedPreferences.Editor editor = sharedPref.edit();


        /** Initializing ErrorReporter **/
        errorReporter = new ActivityLogger(getActivity());


        // All four handlers are attached top to bottom inside this one try. A key that
        // findPreference() cannot resolve therefore throws at that preference and leaves every
        // later one without a handler.
        try {
            Preference faq = findPreference(getString(R.string.key_faq));
            // The handlers run on click, after onCreate() has returned and outside this try, so
            // their exceptions never reach ExceptionLogger.
            faq.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent faqIntent = new Intent(getActivity(), FaqActivity.class);
                    startActivity(faqIntent);
                    return true;
                }

            });

            // Despite its key, this preference opens SupportActivity.
            Preference version = findPreference(getString(R.string.key_version));
            version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent support = new Intent(getActivity(), SupportActivity.class);
                    startActivity(support);
                    return true;
                }

            });

            Preference our_xapk_apps = findPreference(getString(R.string.key_our_apps));
            our_xapk_apps.setOnPreferenceClickListener((Preference preference) -> {
                Intent our_apps = new Intent(getActivity(), OurOtherAppActivity.class);
                startActivity(our_apps);
                return true;
            });

            Preference telegram = findPreference(getString(R.string.key_telegram));
            telegram.setOnPreferenceClickListener((Preference preference) -> {
                // The URL from the string resource is passed unchanged to ACTION_VIEW, so the
                // system chooses which app opens it.
                String url_telegram = getString(R.string.telegram_url);
                Intent telegram_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_telegram));
                startActivity(telegram_intent);
                return true;
            });


        } catch (Exception e) {
            // Uses the same tag format as the other catch blocks: SettingsFragment's name plus a
            // line number read from the current stack.
            int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
            final StringBuilder TAG = new StringBuilder().append(SettingsFragment.class.getSimpleName())
                    .append(":: Line no.").append(lineNumber).append("::");
            ExceptionLogger.logException(e, TAG, errorReporter);
        }


    }
}
