package com.google.android.material.floatingactionbutton;

// In Material's package for its package-private FloatingActionButtonImpl; the file stays in app/fab.

import android.view.ViewTreeObserver;

public class RotationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final FloatingActionButtonImpl owner;

    public RotationPreDrawListener(FloatingActionButtonImpl owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        // Only a changed view rotation is stored and passed to updateFromViewRotation().
        owner.onPreDraw();
        // Returning true lets the current frame draw.
        return true;
    }
}
