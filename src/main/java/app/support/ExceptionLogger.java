/*
 * Appends the exception's toString to the caller's builder, changing it, and logs the result.
 */
package app.support;

import androidx.fragment.app.ActivityLogger;

public final class ExceptionLogger {

    public static void logException(Exception ex, StringBuilder loggingMessage, ActivityLogger logger) {
        loggingMessage.append(ex.toString());
        logger.log(loggingMessage.toString());
    }
}
