package app.util;

import java.io.File;

/**
 * The desktop program's side of the checklist, read from the shared folder: the version it wrote
 * on connecting and the mark it writes when its user clicks ready.
 */
public final class DeveloperOptions {

    public static final String versionFileName = "desktop_version.txt";
    public static final String readyFileName = "ready";

    public static boolean isVersionOk() {
        String desktopVersion = AppBackupStore.read(new File(AppBackupStore.backupPath, versionFileName));
        return desktopVersion != null && desktopVersion.trim().equals(VersionHolder.version);
    }

    public static boolean isPcAppReady() {
        return new File(AppBackupStore.backupPath, readyFileName).exists();
    }
}
