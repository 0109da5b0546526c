package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

/**
 * Helpers for the check mark drawable of a CheckedTextView.
 */
public final class CheckedTextViewCompat {

    /**
     * Returns the drawable used as the check mark graphic, if it exists;
     * otherwise, returns {@code null}.
     *
     * @param checkedTextView CheckedTextView to get drawable from.
     * @return The drawable used as the check mark graphic.
     */
    public static Drawable getCheckMarkDrawable(CheckedTextView checkedTextView) {
        // Forwards to the platform getter unchanged. A null result means no check mark is set.
        return CheckMarkDrawableHelper.getCheckMarkDrawable(checkedTextView);
    }

    /**
     * Applies tint to check-mark drawable, if it exists.
     *
     * @param checkedTextView CheckedTextView to apply tint from.
     * @param tintList  The tint to apply, may be {@code null} to clear tint.
     */
    public static void setCheckMarkTintList(CheckedTextView checkedTextView,
            ColorStateList tintList) {
        // Tint list and tint mode are set separately, so changing one keeps the other as it was.
        CheckMarkTintHelper.setTintList(checkedTextView, tintList);
    }

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setCheckMarkTintList(CheckedTextView, ColorStateList)}.
     *
     * @param checkedTextView CheckedTextView to apply tint from.
     * @param tintMode   A Porter-Duff blending mode.
     */
    public static void setCheckMarkTintMode(CheckedTextView checkedTextView,
            PorterDuff.Mode tintMode) {
        CheckMarkTintHelper.setTintMode(checkedTextView, tintMode);
    }

    /**
     * Forwards straight to the platform method with no fallback, so the running platform decides
     * the behavior.
     */
    private static class CheckMarkDrawableHelper {
        static Drawable getCheckMarkDrawable(CheckedTextView view) {
            return view.getCheckMarkDrawable();
        }
    }

    /**
     * Both setters forward to the view unchanged. Nothing is stored here, so the view holds the
     * only tint state.
     */
    private static class CheckMarkTintHelper {
        static void setTintList(CheckedTextView view, ColorStateList tintList) {
            view.setCheckMarkTintList(tintList);
        }

        static void setTintMode(CheckedTextView view, PorterDuff.Mode tintMode) {
            view.setCheckMarkTintMode(tintMode);
        }
    }
}
