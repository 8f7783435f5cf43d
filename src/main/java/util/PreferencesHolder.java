package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, "chatBinPref", which SupportActivity and SettingsFragment open by
 * name too.
 */
public class PreferencesHolder {

    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;

    public PreferencesHolder(Context context) {
        sharedPreferences = context.getSharedPreferences("chatBinPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setFromSupport(boolean fromSupport) {
        editor.putBoolean("FromSupport", fromSupport);
        editor.commit();
    }
}
