package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

public class ViewBackgroundHelper {

    static CornerTreatment createBackgroundForStyle(int style) {
        switch (style) {
            case 0:
                return new RoundedCornerTreatment();
            case 1:
                return new CutCornerTreatment();
            default:
                return createDefaultBackground();
        }
    }

    static CornerTreatment createDefaultBackground() {
        return new RoundedCornerTreatment();
    }

    static EdgeTreatment createEmptyShape() {
        return new EdgeTreatment();
    }

    public static void setCornerRadius(View view, float radius) {
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) bgDrawable).setElevation(radius);
        }
    }

    public static void refreshShape(View view) {
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable instanceof MaterialShapeDrawable) {
            syncShape(view, ((MaterialShapeDrawable) bgDrawable));
        }
    }

    public static void syncShape(View view, MaterialShapeDrawable background) {
        if (background.isElevationOverlayEnabled()) {
            background.setParentAbsoluteElevation(ViewUtils.getParentAbsoluteElevation(view));
        }
    }
}
