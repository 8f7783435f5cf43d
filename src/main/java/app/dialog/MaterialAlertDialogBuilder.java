/*
 * Builds AppCompat alert dialogs styled as Material dialogs. The constructor wraps the context in
 * the dialog theme overlay, reads the four background insets, and prepares a shape drawable filled
 * with colorSurface, applying the platform dialog corner radius on API 28 and later. create()
 * builds the dialog, gives the drawable the decor view's elevation, installs it with the insets as
 * the window background, and hooks a touch listener that uses the same insets. insets and
 * background are set once in the constructor and only read by create(), so a later change of
 * layout direction does not move them.
 */
package app.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;

import com.google.android.material.dialog.InsetDialogOnTouchListener;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.quavoza.cbbloatremover.R;

public class MaterialAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Left, top, right and bottom in pixels, already resolved for layout direction.
     */
    public final Rect insets;

    /**
     * Window background used by create(); it is public and may be replaced with any Drawable,
     * which is why create() checks its type before setting elevation.
     */
    public Drawable background;

    public MaterialAlertDialogBuilder(Context context, int attrs) {

        // Both arguments are resolved before super runs, so getContext() already carries the dialog
        // theme overlay.
        super(createMaterialAlertDialogThemedContext(context), resolveMaterialAlertDialogThemeOverlay(context, attrs));
        Context dialogContext = getContext();
        Resources.Theme theme = dialogContext.getTheme();
        int[] styleableAttrs = com.google.android.material.R.styleable.MaterialAlertDialog;
        // The theme checks run against the themed context, the same one the attributes are read
        // from.
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(dialogContext, null, styleableAttrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // Each inset falls back to its dimen resource when the style leaves it unset.
        int backgroundInsetStart =
                a.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetStart,
                        dialogContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int backgroundInsetTop =
                a.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetTop,
                        dialogContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int backgroundInsetEnd =
                a.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetEnd,
                        dialogContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int backgroundInsetBottom =
                a.getDimensionPixelSize(
                        R.styleable.MaterialAlertDialog_backgroundInsetBottom,
                        dialogContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // Recycled only after all four reads; a TypedArray must not be read after recycle.
        a.recycle();

        boolean isRtl =
                dialogContext.getResources().getConfiguration().getLayoutDirection()
                        == LayoutDirection.RTL;
        // Start and end become left and right: under RTL, start 24 px and end 16 px give left 16
        // and right 24.
        int insetLeft = isRtl ? backgroundInsetEnd : backgroundInsetStart;
        insets =
                new Rect(
                        insetLeft,
                        backgroundInsetTop,
                        isRtl ? backgroundInsetStart : backgroundInsetEnd,
                        backgroundInsetBottom);

        // Throws if the theme defines no colorSurface, naming this class in the message.
        int defaultBackgroundColor =
                MaterialAttributes.resolveOrThrow(dialogContext, R.attr.colorSurface, MaterialAlertDialogBuilder.class.getCanonicalName());
        // Created with the same style attribute and default style the insets were read with.
        MaterialShapeDrawable materialShapeDrawable =
                new MaterialShapeDrawable(dialogContext, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        // The elevation overlay is set up first so the surface fill can be tinted by elevation.
        materialShapeDrawable.initializeElevationOverlay(dialogContext);
        materialShapeDrawable.setFillColor(ColorStateList.valueOf(defaultBackgroundColor));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // SDK_INT >= 28
            TypedValue dialogCornerRadius = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, dialogCornerRadius, true);
            float rawDialogCornerRadius =
                    dialogCornerRadius.getDimension(getContext().getResources().getDisplayMetrics());
            // Only a dimension value of 0 or more replaces the corner size; any other value leaves
            // the styled shape as it is.
            if (dialogCornerRadius.type == TypedValue.TYPE_DIMENSION && rawDialogCornerRadius >= 0) {
                ShapeAppearanceModel shapeAppearanceModel =
                        materialShapeDrawable.getShapeAppearanceModel().withCornerSize(rawDialogCornerRadius);
                materialShapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
                // Redraws the drawable with the new shape.
                materialShapeDrawable.invalidateSelf();
            }
        }
        background = materialShapeDrawable;
    }

    /**
     * Applies the Material dialog overlay first, then layers the materialAlertDialogTheme theme on
     * top when it resolves, so its values win over the overlay.
     */
    private static Context createMaterialAlertDialogThemedContext(Context context) {
        TypedValue themeOverlay =
                MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);
        // An unresolved attribute gives 0, which means no extra layer.
        int themeOverlayId = themeOverlay == null ? 0 : themeOverlay.data;

        Context wrappedContext =
                MaterialThemeOverlay.wrap(
                        context,
                        null,
                        R.attr.alertDialogStyle,
                        R.style.MaterialAlertDialog_MaterialComponents);
        if (themeOverlayId != 0) {
            wrappedContext = new ContextThemeWrapper(wrappedContext, themeOverlayId);
        }

        return wrappedContext;
    }

    /**
     * A nonzero id from the caller is used as is; 0 falls back to materialAlertDialogTheme, and
     * stays 0 if that is not set either.
     */
    private static int resolveMaterialAlertDialogThemeOverlay(Context context, int themeOverlayId) {
        if (themeOverlayId == 0) {
            TypedValue materialAlertDialogThemeOverlay =
                    MaterialAttributes.resolve(context, R.attr.materialAlertDialogTheme);
            themeOverlayId = materialAlertDialogThemeOverlay == null ? 0 : materialAlertDialogThemeOverlay.data;
        }

        return themeOverlayId;
    }

    @Override
    public AlertDialog create() {
        // The background, elevation and touch listener are applied to the dialog that
        // super.create() returns.
        AlertDialog dialog = super.create();
        // Post process the background insets and material shape drawable
        Window window = dialog.getWindow();
        View dialogView = window.getDecorView();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setElevation(ViewCompat.getElevation(dialogView));
        }
        // InsetDrawable leaves the inset margin transparent around the shape.
        window.setBackgroundDrawable(
                new InsetDrawable(background, insets.left, insets.top, insets.right, insets.bottom));
        // Given the same insets as the drawable, so touches in the transparent margin can be told
        // apart from touches on the dialog.
        dialogView.setOnTouchListener(new InsetDialogOnTouchListener(dialog, insets));
        return dialog;
    }
}
