package desktop;

import app.util.AppBackupStore;
import app.util.DeveloperOptions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the desktop program, the host that removes system apps over USB debugging and
 * that these machines lack. It plays the desktop's side of the shared folder on the folder it is
 * given: it writes its version when it connects and the ready mark when its user clicks ready,
 * reads the phone's backup, and answers a pending removal request for a backed-up package with
 * the confirmation appsFolder/package.
 */
public class DesktopProgram {

    public final File folder;
    public final String version;

    public DesktopProgram(File folder, String version) {
        this.folder = folder;
        this.version = version;
    }

    public void connect() throws IOException {
        folder.mkdirs();
        AppBackupStore.write(new File(folder, DeveloperOptions.versionFileName), version);
    }

    public void clickReady() throws IOException {
        AppBackupStore.write(new File(folder, DeveloperOptions.readyFileName), version);
    }

    /**
     * The backup's lines: the phone's version, then its packages.
     */
    public List<String> readBackup() {
        String backup = AppBackupStore.read(new File(folder, AppBackupStore.backupFileName));
        return backup == null ? Arrays.<String>asList() : Arrays.asList(backup.split("\n"));
    }

    /**
     * Confirms the pending removal request when the backup lists its package; returns the package,
     * or null when no request could be answered.
     */
    public String answerRequest() throws IOException {
        String packageName = AppBackupStore.read(new File(folder, AppBackupStore.dataFileName));
        List<String> backup = readBackup();
        if (packageName == null || !backup.subList(Math.min(1, backup.size()), backup.size()).contains(packageName)) {
            return null;
        }
        File confirmations = new File(folder, AppBackupStore.appsFolder);
        confirmations.mkdirs();
        AppBackupStore.write(new File(confirmations, packageName), packageName);
        return packageName;
    }
}
