package unnamed;

import android.app.Activity;

/**
 * Hook the splash runs before its layout is set. Nothing in the code depends on anything it could
 * do, so it has no work to do.
 */
public class ActivityInitializer {

    public static void init(Activity activity) {
    }
}
