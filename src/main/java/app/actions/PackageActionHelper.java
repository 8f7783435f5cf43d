/*
 * Copies an installed package's APK, read from its sourceDir, into the shared backup folder as
 * packageName.apk, and reports the outcome in a long toast.
 */
package app.actions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import app.util.AppBackupStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PackageActionHelper {

    /**
     * Extract: copies the package's APK into the app's folder on shared storage as package.apk.
     */
    public static void perform(Context context, ApplicationInfo applicationInfo, String packageName) {
        File apk = new File(AppBackupStore.backupPath, packageName + ".apk");
        try {
            // The folder tree is created first so that FileOutputStream has a parent directory to
            // create the file in.
            AppBackupStore.prepare();
            try (InputStream in = new FileInputStream(applicationInfo.sourceDir);
                 OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at end of stream, so the loop copies 8 KB chunks until the
                // source is used up.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            Toast.makeText(context, "Extracted to " + apk.getPath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // An IOException from opening, copying or closing either stream ends up here.
            Toast.makeText(context, "Could not extract " + packageName, Toast.LENGTH_LONG).show();
        }
    }
}
