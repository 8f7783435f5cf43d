/*
 * Building one installs it as the process-wide default uncaught exception handler and remembers
 * the previous handler. Each crash is logged at error level under the activity's class name, with
 * the thread name and full stack trace.
 */
package app.util;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.ActivityLogger;

/**
 * Reports an uncaught exception through the error reporter, then hands it on to the handler it
 * replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final ActivityLogger logger;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Activity activity) {
        logger = new ActivityLogger(activity);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        logger.log("Crash in " + thread.getName() + ": " + Log.getStackTraceString(throwable));
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
