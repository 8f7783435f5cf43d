/*
 * First-run welcome screen that gates entry to MainActivity on write-storage permission. A stored
 * "IsFirstTimeLaunch" flag sends returning users straight on. Otherwise onResume rechecks the
 * permission each time the screen comes forward and stores the answer in permissionState under
 * "over". updateButtonStates then switches between an enabled storage button and an enabled next
 * button. The storage button goes through checkPermission to showPermissionDialog, which asks the
 * system, sends the user to app settings, or only offers an Ok. Leaving through openMainActivity
 * registers with AppRegistry, replaces the backup file and starts MainActivity.
 */
package com.quavoza.cbbloatremover.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ActivityLogger;

import app.support.ExceptionLogger;

import com.quavoza.cbbloatremover.R;

import app.util.AppBackupStore;
import app.util.AppRegistry;
import util.PreferencesHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Wraps the shared preferences together with an editor; every write in this class goes through
     * preferences.editor followed by commit().
     */
    public PreferencesHolder preferences;

    public Button nextButton;
    public Button storeButton;

    public Animation shakeAnimation;

    public ActivityLogger logger;

    /**
     * Holds the single key "over", true once storage access counts as available; onCreate puts
     * false before any read, so updateButtonStates can unbox it without meeting a null.
     */
    public Map<String, Boolean> permissionState = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        preferences = new PreferencesHolder(this);
        logger = new ActivityLogger(this);

        // The key defaults to true, so a launch skips to MainActivity only after the next button
        // has stored false.
        if (!preferences.sharedPreferences.getBoolean("IsFirstTimeLaunch", true)) {
            openMainActivity();
        }

        // Sets night mode for the whole app, not just this screen, regardless of the system
        // setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        nextButton = findViewById(R.id.btn_next1);
        storeButton  = findViewById(R.id.store_btn);
        // Seeds the state as not permitted; onResume, which always follows onCreate, replaces it
        // with the result of a real check.
        permissionState.put("over",false);

        nextButton.setText(getString(R.string.next));

        try {
            shakeAnimation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.shake);

            // Runtime permissions start at API 23 (M); below that storage access is granted at
            // install, so the storage button is hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                storeButton.setVisibility(View.GONE);
            }

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Committed before navigating so the next launch takes the early exit at the
                    // top of onCreate.
                    preferences.editor.putBoolean("IsFirstTimeLaunch", false);
                    preferences.editor.commit();
                    openMainActivity();
                }
            });

            storeButton .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        checkPermission(WelcomeActivity.this);
                    }
                    catch (Exception ex){
                        int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
                    }
                }
            });

        }
        catch (Exception ex){
            int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(ex,new StringBuilder().append(getClass().getSimpleName()).append(":: Line no.").append(line).append("::"), logger);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Before API 23 the permission comes with installation, so the state counts as granted
            // without a check. Running this on every resume also picks up a grant made in the
            // system popup or in app settings.
            if (Build.VERSION.SDK_INT>=23) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    permissionState.put("over",true);

                } else {
                    permissionState.put("over",false);
                }
            }
            else{
                permissionState.put("over",true);

            }
            updateButtonStates();
        }
        catch (Exception ex){
            int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(ex,new StringBuilder().append(getClass().getSimpleName()).append(":: Line no.").append(line).append("::"), logger);
        }
    }

    /**
     * Registers the app, deletes any existing file at the backup path, creates a fresh backup
     * tagged "v1.0", then starts MainActivity and finishes this activity so back does not return
     * here. Each backup step has its own try, so a failed delete still lets createBackup run and
     * neither failure stops the navigation.
     */
    public final void openMainActivity() {
        AppRegistry.register(this);
        //creating backup file
        try {
            File file = new File(AppBackupStore.backupPath, AppBackupStore.backupFileName);
            if (file.exists()) {
                AppBackupStore.deleteRecursive(file);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            AppBackupStore.createBackup("v1.0");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();

    }

    /**
     * Static entry point for the storage button: without permission it delegates to
     * showPermissionDialog, otherwise it shows a custom-layout toast saying access is already
     * granted. Exceptions are logged with the given activity's class name and its logger.
     */
    public static void checkPermission(WelcomeActivity activity)
    {
        try {
            boolean hasStoragePermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!hasStoragePermission) {

                activity.showPermissionDialog();
            }
            else{
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflates the toast layout with the CustomToast view as parent; the result
                // becomes the toast's view, so its ToastText carries the message.
                View layout = inflater.inflate(R.layout.content_custom_toast,
                        (ViewGroup) activity.findViewById(R.id.CustomToast));
                Toast toast = new Toast(activity.getApplicationContext());
                TextView text = layout.findViewById(R.id.ToastText);
                text.setText("Already permitted");
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        }
        catch (Exception ex){
            int lineNo = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(ex,new StringBuilder().append(activity.getClass().getSimpleName()).append(":: Line no.").append(lineNo).append("::"), activity.logger);
        }
    }

    /**
     * Fixes one of three states before building the dialog; state is final because the Ok listener
     * captures it. For example, a user who tapped deny in the system popup gets a true rationale,
     * so the state is DG and Ok opens app settings. A user on API 22 gets NG, and a user already
     * granted gets GG, where Ok only closes the dialog.
     */
    public final void showPermissionDialog()
    {
        String messageString = "";
        // GG: granted, DG: denied before (open app settings), NG: ask directly
        final String state;
        String alertTitle = "Provide permissions for accessing media";
        if (Build.VERSION.SDK_INT>=23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                state = "GG";
            } else {

                // True when the user has denied once, or has been asked before and chose not to
                // be asked again (the rationale is then false). Such users are sent to app
                // settings instead of the system popup, which would no longer show.
                boolean showGotoSettings = ActivityCompat.shouldShowRequestPermissionRationale(
                        WelcomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || preferences.sharedPreferences.getBoolean("StoragePermissionAsked", false);

                if(showGotoSettings){
                    messageString += "You have denied the permission for the first time, please click 'Ok' to go to application settings and provide storage permission from there";
                    state = "DG";
                }
                else{
                    state = "NG";
                }
            }
        }
        else{
            state = "NG";
        }


        // Only DG sets a message; NG and GG show the title alone.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setTitle(alertTitle);
        if("DG".equals(state)) {
            builder.setMessage(messageString);
        }

        DialogInterface.OnClickListener okListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // StoragePermissionAsked is committed before the popup appears, so any
                        // later call while still denied routes to settings even when the rationale
                        // flag is false.
                        if("NG".equals(state)){
                            // show the system permission popup
                            preferences.editor.putBoolean("StoragePermissionAsked", true);
                            preferences.editor.commit();
                            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // 421 is the request code; the new permission state is read by
                            // onResume when this activity returns to the front after the popup
                            // closes.
                            ActivityCompat.requestPermissions(
                                    WelcomeActivity.this,permissions, 421
                            );
                        }
                        else if("DG".equals(state)){
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            // NEW_TASK opens the settings page in its own task; coming back
                            // triggers onResume, which rechecks the permission.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                    }
                };

        DialogInterface.OnClickListener cancelListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                };


        builder.setPositiveButton("Ok", okListener);

        builder.setNegativeButton(
                "cancel", cancelListener);
        // Skipped while the activity is finishing so the dialog is not attached to a window that
        // is going away.
        if(!isFinishing()) {
            builder.show();
        }
    }

    /**
     * The two branches are mirror images. Without permission the storage button is shown, shaken
     * and enabled, and next is disabled and colored colorPrimary. With permission the storage
     * button is hidden and disabled, and next is shaken, colored colorPrimaryDark and enabled.
     * Both share the shakeAnimation loaded in onCreate.
     */
    public void updateButtonStates() {
        try{
            if (!permissionState.get("over")) {

                storeButton.setVisibility(View.VISIBLE);
                storeButton.startAnimation(shakeAnimation);
                storeButton.setEnabled(true);
                nextButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                nextButton.setEnabled(false);
            } else {
                storeButton.setVisibility(View.GONE);
                storeButton.setEnabled(false);
                nextButton.startAnimation(shakeAnimation);
                nextButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                nextButton.setEnabled(true);
            }
        }
        catch (Exception ex){
            int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(ex,new StringBuilder().append(getClass().getSimpleName()).append(":: Line no.").append(line).append("::"), logger);
        }
    }
}
