/*
 * Helpers for Material shape backgrounds: factories for corner and edge treatments, plus elevation
 * setters that act only when a view's background is a MaterialShapeDrawable and otherwise do
 * nothing.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

public class ViewBackgroundHelper {

    /**
     * Maps CornerFamily.ROUNDED and CUT to their treatments; any other value falls back to the
     * rounded default.
     */
    static CornerTreatment createCornerTreatment(int cornerFamily) {
        switch (cornerFamily) {
            case CornerFamily.ROUNDED:
                return new RoundedCornerTreatment();
            case CornerFamily.CUT:
                return new CutCornerTreatment();
            default:
                return createDefaultCornerTreatment();
        }
    }

    static CornerTreatment createDefaultCornerTreatment() {
        return new RoundedCornerTreatment();
    }

    static EdgeTreatment createDefaultEdgeTreatment() {
        return new EdgeTreatment();
    }

    public static void setElevation(View view, float elevation) {
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) bgDrawable).setElevation(elevation);
        }
    }

    /**
     * Backgrounds of any other type leave the view unchanged.
     */
    public static void setParentAbsoluteElevation(View view) {
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable instanceof MaterialShapeDrawable) {
            setParentAbsoluteElevation(view, (MaterialShapeDrawable) bgDrawable);
        }
    }

    /**
     * The parent's absolute elevation, read through ViewUtils, is stored only when the drawable's
     * elevation overlay is enabled.
     */
    public static void setParentAbsoluteElevation(View view, MaterialShapeDrawable background) {
        if (background.isElevationOverlayEnabled()) {
            background.setParentAbsoluteElevation(ViewUtils.getParentAbsoluteElevation(view));
        }
    }
}
