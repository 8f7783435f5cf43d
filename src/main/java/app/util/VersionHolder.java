package app.util;

/**
 * The version of the link with the desktop program that this app speaks; the desktop program's
 * version has to match it.
 */
public final class VersionHolder {

    public static String version;

    public static void setVersion(String newVersion) {
        version = newVersion;
    }
}
