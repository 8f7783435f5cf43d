/*
 * Keeps the Context it was built with in a final field.
 */
package util;

import android.content.Context;

public class PackageManagerWrapper {

    public final Context context;

    public PackageManagerWrapper(Context context) {
        this.context = context;
    }
}
