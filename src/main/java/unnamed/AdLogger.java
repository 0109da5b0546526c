/*
 * Debug and error output under the tag AdLayer, gated on the public enabled flag. The flag starts
 * false, so nothing is logged until something sets it.
 */
package unnamed;

import android.util.Log;

public class AdLogger {
    private static final String TAG = "AdLayer";
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    /**
     * Alias for log.
     */
    public static void debug(String message) {
        log(message);
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
