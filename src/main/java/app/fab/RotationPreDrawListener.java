package app.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

public class RotationPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final d_2 owner;

    public RotationPreDrawListener(d_2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        float rotation = owner.w.getRotation();
        // Only a changed rotation is stored in p and passed to w().
        if (owner.p != rotation) {
            owner.p = rotation;
            owner.w();
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
