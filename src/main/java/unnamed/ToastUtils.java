/*
 * Shows short toasts from text or a string resource; the resource overload resolves the id, then
 * goes through the text overload's null and empty checks.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a null context or empty text shows nothing.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        if (context != null && text != null && !text.isEmpty()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int textId) {
        if (context != null) {
            show(context, context.getString(textId));
        }
    }
}
