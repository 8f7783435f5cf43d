/*
 * Support screen that shows the installed version name and wires each tappable view to an outward
 * action. The Instagram and YouTube rows open their URLs, the share row opens a text-share
 * chooser, and the flag icon shows a FlagDialogFragment. The version text, Play Store icon and
 * Play Store label all start the Play in-app review flow. On creation it also records a
 * "FromSupport" flag in the "chatBinPref" preferences. Every action runs inside a try block whose
 * catch passes the exception, tagged with the class name and a stack-derived line number, to
 * ExceptionLogger.
 */
package com.quavoza.cbbloatremover.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ActivityLogger;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import app.support.ExceptionLogger;
import app.support.ReviewCompleteListener;
import app.ui.FlagDialogFragment;

import com.quavoza.cbbloatremover.R;

public class SupportActivity extends AppCompatActivity {

    public LinearLayout instaLinkLayout, ytLinkLayout,shareButton;
    public TextView versionText,playStoreText;
    public ImageView playStoreIcon,flagIcon;

    /**
     * Passed through Uri.parse into an ACTION_VIEW intent by the Instagram row's click listener,
     * so editing it changes the link target directly.
     */
    public String instagramUrl = "https://www.instagram.com/example_dev/";

    public String youtubeUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
    /**
     * Handed to ExceptionLogger by every catch block of this activity; onCreate sets it before any
     * listener is wired, so handlers always have it.
     */
    public ActivityLogger logger;

    @Override

    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);

        logger = new ActivityLogger(this);

        versionText = findViewById(R.id.version);

        instaLinkLayout = findViewById(R.id.instaLink);
        ytLinkLayout = findViewById(R.id.yt_link);
        shareButton = findViewById(R.id.share);
        playStoreIcon = findViewById(R.id.playstoreicon);
        flagIcon = findViewById(R.id.flag);
        playStoreText = findViewById(R.id.playstoretext);
        logger = new ActivityLogger(this);

        // Written with commit(), which saves synchronously, so the flag is stored before this
        // method continues; it is put as true on every creation of this screen and never cleared
        // here.
        SharedPreferences sPref = getSharedPreferences("chatBinPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean("FromSupport", true);
        editor.commit();

        // Reads this app's own package info; if it throws, the catch logs it and setText is never
        // reached, so the version view keeps whatever text the layout gave it.
        try{
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionText.setText("Version : " + (version));
        }
        catch (Exception ex){
            // The line number comes from a fixed stack-frame index and is joined into a tag shaped
            // like "SupportActivity:: Line no.N::" that prefixes the logged exception.
            int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(ex,new StringBuilder().append(getClass().getSimpleName()).append(":: Line no.").append(line).append("::"),logger);

        }

        // OR-ing the underline flag into the existing paint flags keeps any flags already set
        // instead of replacing them, and marks the version text as tappable.
        versionText.setPaintFlags(versionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        instaLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl));
                startActivity(intent);
            }
        });

        ytLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        flagIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagApp();
            }
        });

        // The version text, Play Store icon and Play Store label use identical handlers, so a tap
        // on any of the three starts the same review request.
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReview();
            }
        });

        playStoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReview();
            }
        });

        playStoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReview();
            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND intent with a subject and a message ending in the store
     * listing link, then wraps it in a chooser so the user picks the target app each time rather
     * than a saved default.
     */
    private void shareApp(){
        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "CB bloat remover");
            String shareMessage = "CB bloat remover is a great tool to remove any unwanted ap from your device and extract apk.:\n"
                    + "https://play.google.com/store/apps/details?id=com.example.cbbloatremover";
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "How do you want to share CB bloat remover ?"));
        }
        catch (Exception ex){
            int lineNo = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(ex,new StringBuilder().append(getClass().getSimpleName()).append(":: Line no.").append(lineNo).append("::"), logger);
        }
    }

    /**
     * Shows the flag dialog through the support fragment manager under the tag "Flag Fragment";
     * any exception from creating or showing it is logged instead of propagating.
     */
    private void flagApp(){
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            DialogFragment fragment = new FlagDialogFragment();
            fragment.show(fragmentManager, "Flag Fragment");
        }
        catch (Exception ex){
            int lineNo = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(ex,new StringBuilder().append(getClass().getSimpleName()).append(":: Line no.").append(lineNo).append("::"), logger);
        }
    }

    /**
     * Starts the Play in-app review: requestReviewFlow returns an asynchronous Task, and
     * ReviewCompleteListener is given both this activity and the same ReviewManager, so it can
     * continue with the manager that made the request once the task completes.
     */
    public void requestReview() {

        try {
            // The application context is preferred for creating the ReviewManager; the activity
            // itself is used only when that lookup returns null.
            Context context = getApplicationContext();
            if(context == null){
                context = SupportActivity.this;
            }
            ReviewManager reviewManager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> reviewInfoTask = reviewManager.requestReviewFlow();
            reviewInfoTask.addOnCompleteListener(new ReviewCompleteListener(this, reviewManager));
        }
        catch (Exception ex){
            int line = Thread.currentThread().getStackTrace()[2].getLineNumber();
            ExceptionLogger.logException(ex,new StringBuilder().append(getClass().getSimpleName()).append(":: Line no.").append(line).append("::"),logger);
        }
    }

    /**
     * Only defers to the superclass; nothing on this screen is refreshed when it comes back to the
     * front.
     */
    @Override
    public void onResume(){
        super.onResume();
    }
}
