package unnamed;

import android.content.Context;

/**
 * Keeps one context to fall back on when a caller passes none.
 */
public class ContextHolder {
    private final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    public Context resolve(Context given) {
        return given != null ? given : context;
    }
}
