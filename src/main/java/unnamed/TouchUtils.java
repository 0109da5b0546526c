package unnamed;

import android.view.MotionEvent;

public final class TouchUtils {
    private TouchUtils() {
    }

    /** The action without the pointer index, or -1 for a null event. */
    public static int getAction(MotionEvent event) {
        return event == null ? -1 : event.getActionMasked();
    }
}
