/*
 * Null-tolerant liveness checks: a null, finishing or destroyed activity counts as finishing, and
 * isAlive is exactly the opposite.
 */
package unnamed;

import android.app.Activity;

public class ActivityUtil {
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isAlive(Activity activity) {
        return !isFinishing(activity);
    }
}
