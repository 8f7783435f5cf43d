/*
 * Robolectric tests of the welcome screen, which holds the user back until storage permission is
 * granted. Without permission, Next is disabled and Store opens a dialog. Its positive button
 * either requests the permission or opens the app's details settings. With permission, Next
 * rewrites the backup file with the phone's version and installed packages, opens the main screen
 * and finishes. A later launch goes straight to the main screen.
 */
package com.quavoza.cbbloatremover;

import static com.quavoza.cbbloatremover.TestApps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavoza.cbbloatremover.activity.MainActivity;
import com.quavoza.cbbloatremover.activity.WelcomeActivity;

import app.util.AppBackupStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        reset();
        install("com.user.alpha", "Alpha", false);
    }

    private static WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /**
     * Clicks Store, lets the dialog appear, and checks by its title that it is the permission
     * dialog before returning it.
     */
    private static AlertDialog storeDialog(WelcomeActivity welcome) {
        welcome.storeButton.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Provide permissions for accessing media",
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void withoutStoragePermissionNextIsDisabledAndStoreAsksForIt() {
        WelcomeActivity welcome = launch();
        assertFalse(welcome.nextButton.isEnabled());
        // Store is offered only while the permission is missing.
        assertEquals(View.VISIBLE, welcome.storeButton.getVisibility());

        // The first press requests the storage permission; the shadow never grants it, so it stays
        // denied.
        press(storeDialog(welcome), DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions);

        // Denied with "don't ask again": no rationale, and a new request would show nothing.
        press(storeDialog(welcome), DialogInterface.BUTTON_POSITIVE);
        // The second press is expected to open the app's details settings instead of asking again.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(welcome).getNextStartedActivity().getAction());
    }

    @Test
    public void afterADenialStoreSendsTheUserToTheAppSettings() {
        // Set before launch so the screen already sees that the user denied once.
        shadowOf(app().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        WelcomeActivity welcome = launch();
        press(storeDialog(welcome), DialogInterface.BUTTON_POSITIVE);

        Intent settings = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package URI.
        assertEquals("package:" + welcome.getPackageName(), settings.getDataString());
    }

    @Test
    public void withPermissionNextReplacesTheBackupAndOpensTheMainScreenAndLaterLaunchesSkipWelcome()
            throws Exception {
        File backup = new File(AppBackupStore.backupPath, AppBackupStore.backupFileName);
        AppBackupStore.prepare();
        // An old backup with another version and package, to show that Next replaces the file
        // rather than appending to it.
        AppBackupStore.write(backup, "v0.1\nold.package\n");
        // Granted before launch so setup already finds the permission.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WelcomeActivity welcome = launch();
        assertTrue(welcome.nextButton.isEnabled());
        assertEquals(View.GONE, welcome.storeButton.getVisibility());
        WelcomeActivity.checkPermission(welcome);
        // The toast carries a custom view, so its text is read from the view's text field.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.ToastText);
        assertEquals("Already permitted", toast.getText().toString());

        welcome.nextButton.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The welcome screen finishes, so back does not return to it.
        assertTrue(welcome.isFinishing());
        String text = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        // The rewritten backup begins with the v1.0 line and then lists installed packages,
        // including com.user.alpha.
        assertTrue(text, text.startsWith("v1.0\n"));
        assertTrue(text, text.contains("com.user.alpha\n"));
        assertFalse(text, text.contains("old.package"));

        WelcomeActivity again = launch();
        // A later launch starts the main screen at once, with no click on Next.
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
