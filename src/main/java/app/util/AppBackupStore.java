package app.util;

import android.os.Environment;

import app.model.AppItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's folder on shared storage, basePath/rootFolder, which the desktop program reads and
 * writes over USB debugging. The app writes the backup file (the version and the registered
 * packages) and the removal request (dataFileName); the desktop writes its version, its ready
 * mark and, once it has removed a package, the confirmation appsFolder/package.
 */
public final class AppBackupStore {

    public static final String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String rootFolder = "CBBloatRemover";
    public static final String appsFolder = "apps";
    public static final String dataFileName = "request.txt";
    public static final String backupPath = basePath + "/" + rootFolder;
    public static final String backupFileName = "backup.txt";

    public static void prepare() {
        new File(backupPath, appsFolder).mkdirs();
    }

    /**
     * Writes the backup file: the version on the first line, then one registered package a line.
     */
    public static void createBackup(String version) throws IOException {
        VersionHolder.setVersion(version);
        prepare();
        StringBuilder text = new StringBuilder(version).append('\n');
        for (AppItem item : AppRegistry.allApps) {
            text.append(item.packageName).append('\n');
        }
        write(new File(backupPath, backupFileName), text.toString());
    }

    /**
     * Asks the desktop program to remove the package.
     */
    public static void backup(String packageName) throws IOException {
        write(new File(backupPath, dataFileName), packageName);
    }

    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static void write(File file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int length = in.read(bytes);
            return new String(bytes, 0, Math.max(length, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
