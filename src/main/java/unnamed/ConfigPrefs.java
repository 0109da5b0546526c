package unnamed;

import android.content.Context;

/** How long (ms) the cached home config and promo list stay fresh, as the home config's update info sets it. */
public class ConfigPrefs {

    private static final String PREFS = "config_prefs";
    private static final String KEY_CHECK_INTERVAL = "check_interval";

    public static long getCheckInterval(Context context, long defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_CHECK_INTERVAL, defaultValue);
    }

    public static void setCheckInterval(Context context, long interval) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_CHECK_INTERVAL, interval).apply();
    }
}
