/*
 * Robolectric tests of the system-apps list on the main screen and of removing an app through the
 * desktop program. Each test installs one user app and two system apps and sets up a desktop at
 * v1.0 on the phone's backup folder. An uninstall request is expected to reach the desktop only
 * when USB debugging is on and the desktop is connected, ready and at the required version.
 * Otherwise the checklist screen opens, with one icon per condition. After the desktop confirms,
 * the tests let three seconds of main-thread time pass and expect a toast, the app gone from the
 * list and registry, and no pending request left.
 */
package com.quavoza.cbbloatremover;

import static com.quavoza.cbbloatremover.TestApps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.InsetDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavoza.cbbloatremover.activity.CheckActivity;
import com.quavoza.cbbloatremover.activity.MainActivity;

import app.util.AppBackupStore;
import app.util.AppRegistry;
import desktop.DesktopProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SystemFragmentTest {

    /**
     * Shares the phone's backup folder, so files the app writes there are what this desktop reads
     * and answers.
     */
    private DesktopProgram desktop;

    @Before
    public void setUp() {
        reset();
        install("com.user.alpha", "Alpha", false);
        install("com.android.phone.services", "Phone Services", true);
        // Only the two system apps are expected in the system list, in label order: Phone Services
        // at 0, Zeta Tools at 1.
        install("com.vendor.zeta", "Zeta Tools", true);
        desktop = new DesktopProgram(new File(AppBackupStore.backupPath), "v1.0");
    }

    /**
     * Both flags take the same value: 1 turns debugging on, 0 turns it off and makes the first two
     * checklist icons false.
     */
    private static void usbDebugging(int on) {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, on);
        Settings.Secure.putInt(app().getContentResolver(), Settings.Global.ADB_ENABLED, on);
    }

    /**
     * Opens the system list, taps the first row and presses the neutral button. It then expects
     * the checklist to start instead of a request, and builds that screen from the captured intent
     * so its extras carry over.
     */
    private static CheckActivity checklistAfterUninstall(MainActivity activity) {
        toSystemList(activity);
        press(tap(activity, 0), DialogInterface.BUTTON_NEUTRAL);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CheckActivity.class, next).setup().get();
    }

    /**
     * Returns the drawable resource the icon was created from, so tests compare it with ic_true or
     * ic_false.
     */
    private static int icon(CheckActivity check, int id) {
        return shadowOf(((ImageView) check.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSystemAppsAndOffersExtractOnlyForAnInstalledPackage() {
        MainActivity activity = startMain();
        toSystemList(activity);
        assertEquals("System Apps", activity.getTitle().toString());
        assertEquals("Phone Services", adapter(activity).apps.get(0).label);
        assertEquals("Zeta Tools", adapter(activity).apps.get(1).label);

        AlertDialog dialog = tap(activity, 0);
        // The row dialog's window background is expected to be an inset drawable.
        assertTrue(dialog.getWindow().getDecorView().getBackground() instanceof InsetDrawable);
        // The positive button is shown while the row's package is still installed.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.dismiss();

        // The list still holds Zeta Tools after the delete; the tap on row 1 shows the dialog
        // checks installation when it opens, hiding the positive button.
        shadowOf(app().getPackageManager()).deletePackage("com.vendor.zeta");
        assertEquals(View.GONE, tap(activity, 1).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void uninstallThroughTheReadyDesktopRemovesTheApp() throws Exception {
        usbDebugging(1);
        MainActivity activity = startThroughWelcome();
        desktop.connect();
        // Debugging on, desktop connected at the same version and ready: every condition for a
        // direct request holds.
        desktop.clickReady();
        toSystemList(activity);

        press(tap(activity, 0), DialogInterface.BUTTON_NEUTRAL);
        // No activity starts; the request goes into the shared folder instead of to the checklist.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The desktop finds the requested package in the backup and writes its confirmation.
        assertEquals("com.android.phone.services", desktop.answerRequest());
        // Lets main-thread work scheduled within the next three seconds run, so the app sees the
        // confirmation.
        later(3);

        assertEquals("com.android.phone.services uninstalled", ShadowToast.getTextOfLatestToast());
        assertEquals(1, adapter(activity).apps.size());
        assertEquals("Zeta Tools", adapter(activity).apps.get(0).label);
        // The request file is expected to be gone once the removal is handled, which is why the
        // next answer is null.
        assertFalse(new File(AppBackupStore.backupPath, AppBackupStore.dataFileName).exists());
        assertNull(desktop.answerRequest());
    }

    @Test
    public void leavingTheScreenBeforeTheDesktopConfirmsStillRemovesTheApp() throws Exception {
        usbDebugging(1);
        ActivityController<MainActivity> main = launch(nextFromWelcome());
        desktop.connect();
        desktop.clickReady();
        toSystemList(main.get());

        press(tap(main.get(), 0), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("com.android.phone.services", desktop.answerRequest());
        // The main screen is destroyed before the confirmation is handled, yet the toast and the
        // registry change are still expected.
        main.pause().stop().destroy();
        later(3);

        assertEquals("com.android.phone.services uninstalled", ShadowToast.getTextOfLatestToast());
        // The registry's list for argument 0 now holds a single app.
        assertEquals(1, AppRegistry.getApps(0).size());
    }

    @Test
    public void aDesktopAtAnotherVersionSendsTheUserToTheChecklist() throws Exception {
        usbDebugging(1);
        MainActivity activity = startThroughWelcome();
        // A second desktop on the same folder writes v0.9 as the connected version, while the
        // ready mark below still carries v1.0.
        new DesktopProgram(desktop.folder, "v0.9").connect();
        desktop.clickReady();

        CheckActivity check = checklistAfterUninstall(activity);
        assertEquals(R.drawable.ic_true, icon(check, R.id.connect_icon1));
        assertEquals(R.drawable.ic_false, icon(check, R.id.connect_icon3));
        // Only the third icon fails, and the text names the version the phone needs.
        assertEquals("required version : v1.0", check.desktopVersionText.getText().toString());
    }

    @Test
    public void aDesktopThatIsNotReadySendsTheUserToTheChecklistHint() throws Exception {
        usbDebugging(1);
        MainActivity activity = startThroughWelcome();
        // Connected but never marked ready.
        desktop.connect();

        CheckActivity check = checklistAfterUninstall(activity);
        assertEquals(R.drawable.ic_false, icon(check, R.id.connect_icon3));
        assertEquals("Click ready to uninstall in desktop App first", check.desktopVersionText.getText().toString());
        // No request file was written, so there is nothing to answer.
        assertNull(desktop.answerRequest());
    }

    @Test
    public void withUsbDebuggingOffTheChecklistShowsItAndItsHelpAndLinkWork() throws Exception {
        // Debugging off while the desktop side is fully ready, so only the first two checks fail.
        usbDebugging(0);
        MainActivity activity = startThroughWelcome();
        desktop.connect();
        desktop.clickReady();

        CheckActivity check = checklistAfterUninstall(activity);
        assertEquals(R.drawable.ic_false, icon(check, R.id.connect_icon1));
        assertEquals(R.drawable.ic_false, icon(check, R.id.connect_icon2));
        assertEquals(R.drawable.ic_true, icon(check, R.id.connect_icon3));
        // The version text stays hidden when the desktop check passes.
        assertEquals(View.GONE, check.desktopVersionText.getVisibility());
        // Trimmed because the displayed text may carry surrounding whitespace around the path
        // string.
        assertEquals(check.getString(R.string.pc_path), check.downloadPcText.getText().toString().trim());

        check.findViewById(R.id.help2).performClick();
        // The second help opens a link whose data contains the search words usb+debugging.
        assertTrue(shadowOf(check).getNextStartedActivity().getDataString().contains("usb+debugging"));
        check.findViewById(R.id.help3).performClick();
        assertEquals("vnd.youtube:krFBRGeYum0", shadowOf(check).getNextStartedActivity().getDataString());
        // Closing the snack text finishes the checklist.
        check.closeSnackText.performClick();
        assertTrue(check.isFinishing());
    }
}
