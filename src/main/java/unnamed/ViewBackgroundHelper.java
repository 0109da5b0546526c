package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBackgroundHelper {

    static BackgroundStyle createBackgroundForStyle(int style) {
        switch (style) {
            case 0:
                return new DefaultBackgroundStyle();
            case 1:
                return new PressedBackgroundStyle();
            default:
                return createDefaultBackground();
        }
    }

    static BackgroundStyle createDefaultBackground() {
        return new DefaultBackgroundStyle();
    }

    static EmptyShape createEmptyShape() {
        return new EmptyShape();
    }

    public static void setCornerRadius(View view, float radius) {
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable instanceof ShapeBackgroundDrawable) {
            ((ShapeBackgroundDrawable) bgDrawable).setCornerRadius(radius);
        }
    }

    public static void refreshShape(View view) {
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable instanceof ShapeBackgroundDrawable) {
            syncShape(view, ((ShapeBackgroundDrawable) bgDrawable));
        }
    }

    public static void syncShape(View view, ShapeBackgroundDrawable background) {
        if (background.needsShapeSync()) {
            background.applyShape(ViewShapeUtil.getShape(view));
        }
    }
}
