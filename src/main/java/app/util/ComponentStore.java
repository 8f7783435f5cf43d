/*
 * Keeps the Activity it was built with in a final field.
 */
package app.util;

import android.app.Activity;

public class ComponentStore {

    public final Activity activity;

    public ComponentStore(Activity activity) {
        this.activity = activity;
    }
}
