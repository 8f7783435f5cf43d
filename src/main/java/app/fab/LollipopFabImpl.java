package app.fab;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;
import com.quavoza.cbbloatremover.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import compat.ColorCompat;
import ripple.RippleColors;
import shadow.ShadowDelegate;
import shape.ShapeDrawable;
import shape.ShapeModel;
import tint.DrawableTint;

/**
 * Uses platform elevation, StateListAnimator and RippleDrawable. On API 21, m() sets elevation
 * directly instead of going through animators.
 */
public class LollipopFabImpl extends d_2 {

    public LollipopFabImpl(FloatingActionButton view, ShadowDelegate callback) {
        super(view, callback);
    }

    @Override
    public float f() {
        return w.getElevation();
    }

    @Override
    public void k() {
    }

    @Override
    public void l() {
        x();
    }

    @Override
    public boolean t() {
        FloatingActionButton.b_2 shadowPadding = (FloatingActionButton.b_2) this.x;
        return shadowPadding.this$0.m || !this.v();
    }

    /**
     * Does nothing, so a rotation change passed to w() has no effect here.
     */
    @Override
    public void w() {
    }

    @Override
    public void m(int[] state) {
        // Only API 21 sets values here; other versions rely on the StateListAnimator built in n().
        // A disabled button gets zero elevation and zero Z, and pressed takes priority over
        // focused or hovered.
        if (Build.VERSION.SDK_INT == 21) {
            if (w.isEnabled()) {
                w.setElevation(h);
                if (w.isPressed()) {
                    w.setTranslationZ(j);
                } else if (w.isFocused() || w.isHovered()) {
                    w.setTranslationZ(i_3);
                } else {
                    w.setTranslationZ(0.0f);
                }
            } else {
                w.setElevation(0.0f);
                w.setTranslationZ(0.0f);
            }
        }
    }

    @Override
    public void n(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // On API 21 this only refreshes drawable state, and m() applies the values.
        if (Build.VERSION.SDK_INT == 21) {
            w.refreshDrawableState();
        } else {
            StateListAnimator stateListAnimator = new StateListAnimator();

            // StateListAnimator uses the first added state that matches, so this order decides
            // which animation wins.
            stateListAnimator.addState(E,
                    this.createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(F,
                    this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(G,
                    this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(H,
                    this.createElevationAnimator(elevation, hoveredFocusedTranslationZ));

            // Elevation jumps at once. On API 22 to 24 a 100 ms step then holds the current Z. Z
            // then animates to 0 over 100 ms, which makes 200 ms in all there and 100 ms
            // elsewhere.
            AnimatorSet set = new AnimatorSet();

            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(w, "elevation", elevation).setDuration(0L));

            if (Build.VERSION.SDK_INT >= 22 && Build.VERSION.SDK_INT <= 24) {
                animators.add(
                        ObjectAnimator.ofFloat(w, View.TRANSLATION_Z, w.getTranslationZ())
                                .setDuration(100L));
            }
            animators.add(ObjectAnimator.ofFloat(w, View.TRANSLATION_Z, 0.0F).setDuration(100L));

            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(D);

            stateListAnimator.addState(I, set);

            stateListAnimator.addState(J, this.createElevationAnimator(0.0f, 0.0f));

            w.setStateListAnimator(stateListAnimator);
        }

        if (this.t()) {
            this.x();
        }
    }

    @Override
    public void h(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth) {
        android.graphics.drawable.Drawable rippleContent;

        // Needs a non-null shape model. The tint mode is applied only when one is given.
        ShapeModel shapeModel = a;
        Objects.requireNonNull(shapeModel);
        b = new StatefulShapeDrawable(shapeModel);
        b.setTintList(backgroundTint);
        if (backgroundTintMode != null) {
            b.setTintMode(backgroundTintMode);
        }

        b.initialize(w.getContext());
        // A border is built only for a positive width; otherwise d_4 is cleared to null.
        if (borderWidth > 0) {
            Context context = w.getContext();
            ShapeModel borderDrawableIShape = a;
            Objects.requireNonNull(borderDrawableIShape);
            d_4 = new BorderDrawable(borderDrawableIShape);
            int strokeColorTopOuter = ColorCompat.getColor(context, R.color.design_fab_stroke_top_outer_color);
            int strokeColorTopInner = ColorCompat.getColor(context, R.color.design_fab_stroke_top_inner_color);
            int strokeColorEndInner = ColorCompat.getColor(context, R.color.design_fab_stroke_end_inner_color);
            int strokeColorEndOuter = ColorCompat.getColor(context, R.color.design_fab_stroke_end_outer_color);
            d_4.topOuterStrokeColor = strokeColorTopOuter;
            d_4.topInnerStrokeColor = strokeColorTopInner;
            d_4.endInnerStrokeColor = strokeColorEndInner;
            d_4.endOuterStrokeColor = strokeColorEndOuter;
            // The stroke is updated only when the width changes, as width × 1.3333, so a width of
            // 3 gives 3.9999.
            if (d_4.borderWidth != (float) borderWidth) {
                d_4.borderWidth = (float) borderWidth;
                d_4.paint.setStrokeWidth(borderWidth * 1.3333F);
                d_4.dirty = true;
                d_4.invalidateSelf();
            }
            d_4.setBorderTint(backgroundTint);
            // LayerDrawable draws d_4 first, so the border sits beneath b.
            rippleContent = new LayerDrawable(
                    new Drawable[]{d_4, b});
        } else {
            d_4 = null;
            rippleContent = b;
        }

        ColorStateList sanitizedRippleColor = RippleColors.sanitize(rippleColor);
        c = new RippleDrawable(sanitizedRippleColor,
                rippleContent, null);
        // c and e refer to the same ripple drawable.
        e = c;

    }

    @Override
    public void r(ColorStateList rippleColor) {
        // c may be a RippleDrawable, another drawable that gets tinted, or null, which is skipped.
        if (c instanceof RippleDrawable) {
            ((RippleDrawable) c).setColor(RippleColors.sanitize(rippleColor));
        } else if (c != null) {
            DrawableTint.setTintList(c, RippleColors.sanitize(rippleColor));
        }
    }

    @Override
    public ShapeDrawable e() {
        // Throws if the shape model is null.
        ShapeModel shapeModel = a;
        Objects.requireNonNull(shapeModel);
        return new StatefulShapeDrawable(shapeModel);
    }

    @Override
    public void g(Rect padding) {
        if (((FloatingActionButton.b_2) x).this$0.m) {
            super.g(padding);
        } else if (!v()) {
            // The inset is split evenly: k = 48 with size 40 gives 4 on each side. Integer
            // division drops half pixels, and a k below the size gives a negative inset.
            int offset = (k - w.getSizeDimension()) / 2;
            padding.set(offset, offset, offset, offset);
        } else {
            padding.set(0, 0, 0, 0);
        }
    }

    /**
     * Elevation changes instantly while translationZ animates over 100 ms, both using interpolator
     * D.
     */
    public final Animator createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();

        set.play(
                        ObjectAnimator.ofFloat(w, "elevation", elevation)
                                .setDuration(0L))
                .with(ObjectAnimator.ofFloat(w, View.TRANSLATION_Z, translationZ)
                        .setDuration(100L));

        set.setInterpolator(D);

        return set;
    }

    public static class StatefulShapeDrawable extends ShapeDrawable {
        public StatefulShapeDrawable(ShapeModel shapeState) {
            super(shapeState);
        }

        /**
         * Always stateful, so state changes are always passed to it.
         */
        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
