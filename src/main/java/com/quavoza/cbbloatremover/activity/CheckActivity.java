/*
 * Shows a three-item readiness checklist, each item with a true or false icon: developer options
 * enabled, USB debugging enabled, and a combined version and desktop-app state taken from
 * DeveloperOptions. All checks run once in onCreate, so the icons show the state at creation and
 * are not refreshed on resume. Help rows open a web search or a video for each step. A link shows
 * the download path from resources, and a close text triggers back navigation.
 */
package com.quavoza.cbbloatremover.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavoza.cbbloatremover.R;

import app.util.DeveloperOptions;
import app.util.VersionHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CheckActivity extends AppCompatActivity {

    public boolean developmentEnabled;
    public boolean adbEnabled;
    public boolean versionOk;
    public boolean pcAppReady;
    public static final int DEFAULT_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        // The same version literal appears in the mismatch message below, so the two strings have
        // to change together.
        VersionHolder.setVersion("v1.0");

        // A setting counts as enabled only when it equals 1; if the setting is absent, the value
        // falls back to 0 and the false icon is shown.
        developmentEnabled = Settings.Secure.getInt(this.getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1;
        adbEnabled = Settings.Secure.getInt(this.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        versionOk = DeveloperOptions.isVersionOk();
        pcAppReady = DeveloperOptions.isPcAppReady();
        closeSnackText = findViewById(R.id.close_snack);
        ImageView connectIcon1;
        ImageView connectIcon2;
        ImageView connectIcon3;
        desktopVersionText = findViewById(R.id.desktop_version);

        connectIcon1 = findViewById(R.id.connect_icon1);
        connectIcon2 = findViewById(R.id.connect_icon2);
        connectIcon3 = findViewById(R.id.connect_icon3);
        downloadPcText = findViewById(R.id.download_pc);

        downloadPcText.setClickable(true);
        downloadPcText.setMovementMethod(LinkMovementMethod.getInstance());
        String pcLink = getString(R.string.pc_path);
        // The anchor built here becomes tappable only because of the LinkMovementMethod set above;
        // without it, the parsed text would look like a link but taps would not open it.
        String text = "<a href='" + pcLink + "'> " + pcLink + " </a>";
        downloadPcText.setText(Html.fromHtml(text));

        connectIcon1.setImageDrawable(developmentEnabled ? getResources().getDrawable(R.drawable.ic_true)
                : getResources().getDrawable(R.drawable.ic_false));
        connectIcon2.setImageDrawable(adbEnabled ? getResources().getDrawable(R.drawable.ic_true)
                : getResources().getDrawable(R.drawable.ic_false));
        // The third icon is true only when versionOk and pcAppReady both hold. Each failing case
        // sets the icon to false and shows its own message, and when both fail only the version
        // message appears.
        if (versionOk) {
            connectIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_true));
            if (!pcAppReady) {
                desktopVersionText.setVisibility(View.VISIBLE);
                desktopVersionText.setText("Click ready to uninstall in desktop App first");
                connectIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_false));
            }

        } else {
            desktopVersionText.setVisibility(View.VISIBLE);
            desktopVersionText.setText("required version : v1.0");
            connectIcon3.setImageDrawable(getResources().getDrawable(R.drawable.ic_false));
        }

        LinearLayout help1 = findViewById(R.id.help1);
        LinearLayout help2 = findViewById(R.id.help2);
        LinearLayout help3 = findViewById(R.id.help3);
        help1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchWeb("How to turn on developer mode on " + Build.MANUFACTURER + " " + Build.MODEL);
            }
        });
        help2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchWeb("How to turn on usb debugging on " + Build.MANUFACTURER + " " + Build.MODEL);
            }
        });
        help3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckActivity activity = CheckActivity.this;
                String YOUTUBE_VIDEO_ID = "krFBRGeYum0";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + YOUTUBE_VIDEO_ID));
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + YOUTUBE_VIDEO_ID));
                // The app-specific video scheme is tried first; if no activity handles it,
                // ActivityNotFoundException switches to the web page URL for the same video id.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    activity.startActivity(intent2);
                }
            }
        });
        closeSnackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going through the back dispatcher lets registered back callbacks receive the
                // event first; otherwise the default back behaviour applies.
                CheckActivity.this.getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    public TextView downloadPcText;
    public TextView closeSnackText;
    public TextView desktopVersionText;

    public void searchWeb(String query) {
        try {
            // URLEncoder turns spaces into plus signs and escapes reserved characters, so "turn on
            // usb" becomes "turn+on+usb" before it is appended to the search address.
            query = URLEncoder.encode(query, "UTF-8");
            String URL = "http://www.google.com/#q=" + query;
            Uri webaddress = Uri.parse(URL);
            Intent gotoInternet = new Intent(Intent.ACTION_VIEW, webaddress);
            startActivity(gotoInternet);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
