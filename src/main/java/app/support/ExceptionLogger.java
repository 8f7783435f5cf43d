package app.support;

import androidx.fragment.app.j0_2;

public final class ExceptionLogger {

    /**
     * Mutates the caller's builder by appending ex.toString() before passing the text on.
     */
    public static void logException(Exception ex, StringBuilder loggingMessage, j0_2 fManager) {
        loggingMessage.append(ex.toString());
        fManager.m(loggingMessage.toString());
    }
}
