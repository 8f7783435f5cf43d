/*
 * Robolectric tests of the installed-apps list on MainActivity. They cover sorting and search, the
 * ad row taking position 3 and shifting later taps, and the row dialog's extract and uninstall
 * buttons. They also cover moving an app to the system list, the menu, and which fragments react
 * to the "updateList" broadcast. Each test starts from the same five installed packages, so row
 * positions and labels below are fixed.
 */
package com.quavoza.cbbloatremover;

import static com.quavoza.cbbloatremover.TestApps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quavoza.cbbloatremover.activity.AdminSettingsActivity;
import com.quavoza.cbbloatremover.activity.MainActivity;
import com.quavoza.cbbloatremover.frags.InstalledFragment;
import com.quavoza.cbbloatremover.frags.SystemFragment;

import adapter.AppListAdapter;
import app.model.AppItem;
import app.util.AppBackupStore;
import app.util.AppRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InstalledFragmentTest {

    @Before
    public void setUp() {
        // Clears state from earlier tests before the packages are installed again.
        reset();
        install("com.user.alpha", "Alpha", false);
        install("com.user.beta", "Beta", false);
        install("com.user.delta", "Delta", false);
        install("com.user.echo", "Echo", false);
        // Only this package is installed with the flag set to true, and it is the one the system
        // list shows, as the settings test checks.
        install("com.android.phone.services", "Phone Services", true);
    }

    /**
     * Reads the dialog title from the AppCompat alertTitle view.
     */
    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void showsTheUserAppsSortedAndSearchNarrowsThem() throws Exception {
        MainActivity activity = startMain();
        AppListAdapter adapter = adapter(activity);
        StringBuilder labels = new StringBuilder();
        for (AppItem item : adapter.apps) {
            labels.append(item.label).append(',');
        }
        // The four user packages plus this app itself, "CB Bloat Remover", sorted by label; "Phone
        // Services" stays out because it belongs to the system list.
        assertEquals("Alpha,Beta,CB Bloat Remover,Delta,Echo,", labels.toString());

        ((EditText) activity.findViewById(R.id.searchView)).setText("ECHO");
        // Filtering runs asynchronously, so the test waits for the result. "ECHO" matching
        // com.user.echo shows the search ignores case.
        waitUntil(() -> adapter.filteredApps.size() == 1);
        assertEquals("com.user.echo", adapter.filteredApps.get(0).packageName);
        ((EditText) activity.findViewById(R.id.searchView)).setText("user.B");
        // "user.B" matches only com.user.beta, so the search also looks at package names, not just
        // labels.
        waitUntil(() -> adapter.filteredApps.size() == 1 && adapter.filteredApps.get(0).label.equals("Beta"));
        assertEquals("Beta", adapter.filteredApps.get(0).label);
    }

    @Test
    public void everyFourthRowIsAnAdAndATapPastItOpensThatRowsAppInAnInsetDialog() {
        MainActivity activity = startMain();
        // Five apps plus one ad row. With the ad at position 3, positions run 0 Alpha, 1 Beta, 2
        // CB Bloat Remover, 3 ad, 4 Delta.
        assertEquals(5 + 1, adapter(activity).getCount());
        assertEquals(1, adapter(activity).getItemViewType(3));

        // Position 4 is Delta here because the ad row sits at 3.
        AlertDialog dialog = tap(activity, 4);
        // The title is the package name followed by "v" and the version.
        assertEquals("com.user.delta v2.0", title(dialog));
        assertTrue(dialog.getWindow().getDecorView().getBackground() instanceof InsetDrawable);
        Rect insets = new Rect();
        dialog.getWindow().getDecorView().getBackground().getPadding(insets);
        // The dialog background is inset by 24 on the left and right and 80 on the top and bottom.
        assertEquals(new Rect(24, 80, 24, 80), insets);
    }

    @Test
    public void withAdsOffTheListHasNoAdRows() {
        // The "ads" key in the default preferences turns the ad rows off, and it must be set
        // before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("ads", false).commit();
        MainActivity activity = startMain();
        assertEquals(5, adapter(activity).getCount());
        // Without the ad row, positions run 0 Alpha, 1 Beta, 2 CB Bloat Remover, 3 Delta, 4 Echo,
        // so the same tap now opens Echo.
        assertEquals("com.user.echo v2.0", title(tap(activity, 4)));
    }

    @Test
    public void extractCopiesTheApkIntoTheAppsFolder() throws Exception {
        // A three-byte temp file stands in for Alpha's APK, so the copy can be compared byte for
        // byte.
        File apk = File.createTempFile("base", ".apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        PackageInfo info = install("com.user.alpha", "Alpha", false);
        info.applicationInfo.sourceDir = apk.getPath();
        // Alpha is reinstalled with sourceDir pointing at the temp file before the activity
        // starts, so the list picks up the new path.
        shadowOf(app().getPackageManager()).installPackage(info);
        MainActivity activity = startMain();

        press(tap(activity, 0), DialogInterface.BUTTON_POSITIVE);

        File copy = new File(AppBackupStore.backupPath, "com.user.alpha.apk");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
        // Matches the success toast of PackageActionHelper.perform.
        assertEquals("Extracted to " + copy.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uninstallOpensTheDeleteScreenAndTheListRefreshesTwoSecondsLater() {
        MainActivity activity = startMain();
        press(tap(activity, 0), DialogInterface.BUTTON_NEUTRAL);

        // The neutral button hands removal to the system delete screen through a package: URI.
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.user.alpha", delete.getDataString());
        // The test removes the package itself, standing in for the system screen, so the delayed
        // refresh finds Alpha gone.
        shadowOf(app().getPackageManager()).deletePackage("com.user.alpha");
        later(2);
        // After two seconds the list has been rebuilt, and Beta now heads it.
        assertEquals("Beta", adapter(activity).apps.get(0).label);
    }

    /**
     * There is no assertion: the test passes as long as the work pending after the neutral press
     * throws nothing once the activity is destroyed.
     */
    @Test
    public void leavingTheScreenBeforeTheRefreshIsSafe() {
        AppRegistry.refresh(app());
        ActivityController<MainActivity> main = launch(null);
        press(tap(main.get(), 0), DialogInterface.BUTTON_NEUTRAL);
        main.pause().stop().destroy();
        later(2);
    }

    @Test
    public void listsLeftForTheOtherOneStopFollowingUpdates() {
        MainActivity activity = startMain();
        InstalledFragment installed = (InstalledFragment) shown(activity);
        // Switches to the system list; the second switch below leaves neither captured fragment on
        // screen.
        toSystemList(activity);
        SystemFragment system = (SystemFragment) shown(activity);
        toSystemList(activity);
        AppListAdapter installedBefore = installed.adapter;
        AppListAdapter systemBefore = system.adapter;
        AppListAdapter current = adapter(activity);

        // A synchronous send, so every receiver has run before the asserts below.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("updateList"));
        assertSame(installedBefore, installed.adapter);
        assertSame(systemBefore, system.adapter);
        // Only the list now on screen rebuilt its adapter.
        assertNotSame(current, adapter(activity));
    }

    /**
     * The screen on display is the primary navigation fragment of the nav host's child manager.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void uninstallOfThisAppOnlySaysNo() {
        MainActivity activity = startMain();
        // Position 2 is this app itself, "CB Bloat Remover".
        press(tap(activity, 2), DialogInterface.BUTTON_NEUTRAL);

        assertNull(shadowOf(activity).getNextStartedActivity());
        // The message comes as a custom toast view, so its text is read from the ToastText view
        // rather than from getTextOfLatestToast.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.ToastText);
        assertEquals("Are you kidding me?", text.getText().toString());
    }

    @Test
    public void aMovedAppJoinsTheSystemListUntilRefresh() {
        MainActivity activity = startMain();
        // getView returns the row with its ViewHolder as tag, which exposes the move button.
        AppListAdapter.ViewHolder row = (AppListAdapter.ViewHolder)
                adapter(activity).getView(0, null, list(activity)).getTag();
        row.moveContainer.performClick();
        // Lets the confirmation dialog show before the test presses its button.
        idle();
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals("Alpha moved to system apps", ShadowToast.getTextOfLatestToast());
        assertEquals("Beta", adapter(activity).apps.get(0).label);
        // In the system list, sorted by label, Alpha comes before Phone Services.
        assertEquals("Alpha", AppRegistry.getApps(0).get(0).label);

        // A refresh rebuilds the system list from FLAG_SYSTEM alone, so Alpha returns to the user
        // list.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals("Alpha", adapter(activity).apps.get(0).label);
    }

    @Test
    public void settingsOpensFromTheMenuAndTheFabShowsTheSystemApps() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(AdminSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        toSystemList(activity);
        // Phone Services is the only package installed with the system flag.
        assertEquals("Phone Services", adapter(activity).apps.get(0).label);
    }
}
