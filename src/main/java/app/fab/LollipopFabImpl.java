/*
 * Runs a floating action button's shadow on the platform's own elevation, and builds its
 * background from a shape drawable, an optional gradient border and a ripple. Elevation changes go
 * through onElevationsChanged(). On every level but API 21 it installs a StateListAnimator that
 * the view plays as its drawable state changes. On API 21 it refreshes drawable state, and
 * onDrawableStateChanged() then writes elevation and translationZ from the base-class fields. Both
 * paths may then recompute padding, whose size getPadding() takes from compat padding, the minimum
 * touch target or zero. initializeBackgroundDrawable() and createShapeDrawable() both need
 * shapeAppearance set beforehand.
 */
package com.google.android.material.floatingactionbutton;

// In Material's package for its package-private FloatingActionButtonImpl; the file stays in app/fab.

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shadow.ShadowViewDelegate;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.quavoza.cbbloatremover.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Uses platform elevation, StateListAnimator and RippleDrawable. On API 21,
 * onDrawableStateChanged() sets elevation directly instead of going through animators.
 */
public class LollipopFabImpl extends FloatingActionButtonImpl {

    public LollipopFabImpl(FloatingActionButton view, ShadowViewDelegate callback) {
        super(view, callback);
    }

    /**
     * Reads the view's current elevation rather than the configured elevation field, so it
     * reflects what the StateListAnimator or the API 21 path last applied; on API 21 a disabled
     * button reports 0.
     */
    @Override
    public float getElevation() {
        return view.getElevation();
    }

    @Override
    public void jumpDrawableToCurrentState() {
    }

    /**
     * Only padding is recomputed; the platform draws the shadow from elevation, so there is no
     * shadow drawable to rebuild.
     */
    @Override
    public void onCompatShadowChanged() {
        updatePadding();
    }

    /**
     * True when compat padding is on or bounds are not expanded for accessibility. It is false
     * only when compat padding is off and bounds are expanded, which is also the case where
     * getPadding() sets all four sides to zero.
     */
    @Override
    public boolean shouldAddPadding() {
        return shadowViewDelegate.isCompatPaddingEnabled() || !this.shouldExpandBoundsForA11y();
    }

    /**
     * Does nothing, so a rotation change passed to updateFromViewRotation() has no effect here.
     */
    @Override
    public void updateFromViewRotation() {
    }

    /**
     * The state array is unused; the values come from the view's enabled, pressed, focused and
     * hovered flags and the base-class fields. Example on API 21: enabled and hovered but not
     * pressed gives the elevation field plus translationZ = hoveredFocusedTranslationZ, and losing
     * hover resets translationZ to 0.
     */
    @Override
    public void onDrawableStateChanged(int[] state) {
        // Only API 21 sets values here; other versions rely on the StateListAnimator built in onElevationsChanged().
        // A disabled button gets zero elevation and zero Z, and pressed takes priority over
        // focused or hovered.
        if (Build.VERSION.SDK_INT == 21) {
            if (view.isEnabled()) {
                view.setElevation(elevation);
                if (view.isPressed()) {
                    view.setTranslationZ(pressedTranslationZ);
                } else if (view.isFocused() || view.isHovered()) {
                    view.setTranslationZ(hoveredFocusedTranslationZ);
                } else {
                    view.setTranslationZ(0.0f);
                }
            } else {
                view.setElevation(0.0f);
                view.setTranslationZ(0.0f);
            }
        }
    }

    /**
     * On API 21 the parameters themselves are not read; onDrawableStateChanged() uses the
     * base-class fields of the same names, so those must already hold the new values.
     */
    @Override
    public void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // On API 21 this only refreshes drawable state, and onDrawableStateChanged() applies the values.
        if (Build.VERSION.SDK_INT == 21) {
            view.refreshDrawableState();
        } else {
            // The animator plays the first entry whose state set matches, so the order of
            // addState() calls is the priority. Pressed beats hovered or focused,
            // ENABLED_STATE_SET covers an enabled resting button, and EMPTY_STATE_SET, which
            // matches anything, is reached only when disabled. Example: enabled, pressed and
            // focused picks the first entry and animates translationZ to pressedTranslationZ.
            StateListAnimator stateListAnimator = new StateListAnimator();

            stateListAnimator.addState(PRESSED_ENABLED_STATE_SET,
                    this.createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(HOVERED_FOCUSED_ENABLED_STATE_SET,
                    this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(FOCUSED_ENABLED_STATE_SET,
                    this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(HOVERED_ENABLED_STATE_SET,
                    this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));

            // Animator for an enabled resting button: elevation jumps at once, then translationZ
            // settles to 0. Its steps play one after another, unlike createElevationAnimator(),
            // which plays both together.
            AnimatorSet set = new AnimatorSet();

            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0L));

            // On API 22 to 24 an extra 100 ms step toward the translationZ read now, when the
            // animator is built, runs before the drop to 0. The set therefore takes 200 ms there
            // and 100 ms elsewhere.
            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 24) {
                animators.add(
                        ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, view.getTranslationZ())
                                .setDuration(100L));
            }
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0.0F).setDuration(100L));

            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);

            stateListAnimator.addState(ENABLED_STATE_SET, set);

            // Disabled button: elevation and translationZ both go to 0, matching the API 21 branch
            // of onDrawableStateChanged().
            stateListAnimator.addState(EMPTY_STATE_SET, this.createElevationAnimator(0.0f, 0.0f));

            view.setStateListAnimator(stateListAnimator);
        }

        if (this.shouldAddPadding()) {
            this.updatePadding();
        }
    }

    /**
     * Each call builds new drawables, replacing shapeDrawable, borderDrawable and rippleDrawable
     * rather than updating them.
     */
    @Override
    public void initializeBackgroundDrawable(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth) {
        Drawable rippleContent;

        ShapeAppearanceModel shapeModel = shapeAppearance;
        // Throws NullPointerException when shapeAppearance is unset; the border branch and
        // createShapeDrawable() repeat the same check.
        Objects.requireNonNull(shapeModel);
        shapeDrawable = new StatefulShapeDrawable(shapeModel);
        shapeDrawable.setTintList(backgroundTint);
        // A null mode leaves the drawable's existing tint mode in place.
        if (backgroundTintMode != null) {
            shapeDrawable.setTintMode(backgroundTintMode);
        }

        shapeDrawable.initializeElevationOverlay(view.getContext());
        // A border is built only for a positive width; otherwise borderDrawable is cleared to null.
        if (borderWidth > 0) {
            Context context = view.getContext();
            ShapeAppearanceModel borderShapeModel = shapeAppearance;
            Objects.requireNonNull(borderShapeModel);
            borderDrawable = new BorderDrawable(borderShapeModel);
            int strokeColorTopOuter = ContextCompat.getColor(context, R.color.design_fab_stroke_top_outer_color);
            int strokeColorTopInner = ContextCompat.getColor(context, R.color.design_fab_stroke_top_inner_color);
            int strokeColorEndInner = ContextCompat.getColor(context, R.color.design_fab_stroke_end_inner_color);
            int strokeColorEndOuter = ContextCompat.getColor(context, R.color.design_fab_stroke_end_outer_color);
            borderDrawable.setGradientColors(strokeColorTopOuter, strokeColorTopInner, strokeColorEndInner, strokeColorEndOuter);
            borderDrawable.setBorderWidth(borderWidth);
            // The border takes the same tint list as the fill.
            borderDrawable.setBorderTint(backgroundTint);
            // LayerDrawable draws borderDrawable first, so the border sits beneath shapeDrawable.
            rippleContent = new LayerDrawable(
                    new Drawable[]{borderDrawable, shapeDrawable});
        } else {
            borderDrawable = null;
            rippleContent = shapeDrawable;
        }

        // With a null mask, RippleDrawable bounds the ripple by its content, here the shape alone
        // or the border-and-shape layers.
        ColorStateList sanitizedRippleColor = RippleUtils.sanitizeRippleDrawableColor(rippleColor);
        rippleDrawable = new RippleDrawable(sanitizedRippleColor,
                rippleContent, null);
        // rippleDrawable and contentBackground refer to the same ripple drawable.
        contentBackground = rippleDrawable;

    }

    /**
     * The color is sanitized the same way as when the ripple is first built.
     */
    @Override
    public void setRippleColor(ColorStateList rippleColor) {
        // rippleDrawable may be a RippleDrawable, another drawable that gets tinted, or null, which
        // is skipped.
        if (rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) rippleDrawable).setColor(RippleUtils.sanitizeRippleDrawableColor(rippleColor));
        } else if (rippleDrawable != null) {
            DrawableCompat.setTintList(rippleDrawable, RippleUtils.sanitizeRippleDrawableColor(rippleColor));
        }
    }

    /**
     * Returns a new instance on every call, built from the current shapeAppearance, which must be
     * non-null.
     */
    @Override
    public MaterialShapeDrawable createShapeDrawable() {
        ShapeAppearanceModel shapeModel = shapeAppearance;
        Objects.requireNonNull(shapeModel);
        return new StatefulShapeDrawable(shapeModel);
    }

    /**
     * The cases follow shouldAddPadding(): compat padding uses the base-class computation,
     * unexpanded bounds get the even touch-target inset, and expanded bounds get no padding.
     */
    @Override
    public void getPadding(Rect padding) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            super.getPadding(padding);
        } else if (!shouldExpandBoundsForA11y()) {
            // The inset is split evenly: minTouchTargetSize = 48 with size 40 gives 4 on each side. Integer
            // division drops half pixels, and a minTouchTargetSize below the size gives a negative inset.
            int offset = (minTouchTargetSize - view.getSizeDimension()) / 2;
            padding.set(offset, offset, offset, offset);
        } else {
            padding.set(0, 0, 0, 0);
        }
    }

    /**
     * Elevation changes instantly while translationZ animates over 100 ms, both using interpolator
     * ELEVATION_ANIM_INTERPOLATOR.
     */
    public final Animator createElevationAnimator(float elevation, float translationZ) {
        // The elevation step names its property as a string, so ObjectAnimator reaches the view's
        // setElevation() by reflection; translationZ uses the View.TRANSLATION_Z property object.
        AnimatorSet set = new AnimatorSet();

        set.play(
                        ObjectAnimator.ofFloat(view, "elevation", elevation)
                                .setDuration(0L))
                .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ)
                        .setDuration(100L));

        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);

        return set;
    }

    /**
     * isStateful() returns true unconditionally, so code that forwards drawable state only to
     * stateful drawables always forwards it here, whatever the tint or shape.
     */
    public static class StatefulShapeDrawable extends MaterialShapeDrawable {
        public StatefulShapeDrawable(ShapeAppearanceModel shapeState) {
            super(shapeState);
        }

        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
