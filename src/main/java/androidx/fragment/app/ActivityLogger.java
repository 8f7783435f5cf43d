package androidx.fragment.app;

import android.content.Context;
import android.util.Log;

/**
 * The app's error reporter: every caught error is handed to log(), which logs it under the name of
 * the screen or adapter it was built for.
 */
public class ActivityLogger {

    public final String tag;

    public ActivityLogger(Context context) {
        tag = context.getClass().getSimpleName();
    }

    public void log(String message) {
        Log.e(tag, message);
    }
}
