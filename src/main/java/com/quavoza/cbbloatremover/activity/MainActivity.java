/*
 * Sets up the main screen's toolbar and starts the Audience Network SDK unless AdsManager or the
 * SDK already reports it as initialised. It then shows a custom card, centred on screen, inside a
 * snackbar. The snackbar has no timeout, so it stays up until one of the two click listeners,
 * which both receive it, acts on it.
 */
package com.quavoza.cbbloatremover.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.snackbar.Snackbar;
import com.quavoza.cbbloatremover.R;

import app.ads.AdsManager;

import app.support.CbtrackSnackBarClickListener;
import app.support.CbtrackSnackBarListener;

import util.PreferencesHolder;

public class MainActivity extends AppCompatActivity {

    public PreferencesHolder settingsStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        settingsStore = new PreferencesHolder(this);
        // AdsManager keeps this activity in a static field, so the field points at the most
        // recently created MainActivity.
        AdsManager.activity = this;
        if (!AdsManager.initialized && !AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds.buildInitSettings(this).withInitListener(new AdsManager.AdsInitListener()).initialize();
        }
        showDialog(savedInstanceState);
    }

    private void showDialog(Bundle savedInstanceState) {
        View view = getWindow().getDecorView().getRootView();
        Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        View snackview = getLayoutInflater().inflate(R.layout.content_custom_snack, null);
        // A transparent background and zero padding leave only the inflated card visible, without
        // the default snackbar frame.
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        snackbarLayout.setPadding(0, 0, 0, 0);
        final Button cbtrackButton = snackview.findViewById(R.id.gotoWebsiteButton);
        final CardView cbtrackCard = snackview.findViewById(R.id.card);

        cbtrackButton.setOnClickListener(new CbtrackSnackBarClickListener(this, snackbar));
        cbtrackCard.setOnClickListener(new CbtrackSnackBarListener(this, snackbar));

        // Index 0 places the card ahead of the snackbar's own child views.
        snackbarLayout.addView(snackview, 0);

        // center the custom snackbar on screen
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
        // Gravity.CENTER already includes horizontal centring, so the OR gives the same value as
        // CENTER alone.
        params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER;
        snackbarLayout.setLayoutParams(params);
        snackbar.show();
    }
}
