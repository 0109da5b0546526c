/*
 * Stores each value as a string in one private preferences file, so booleans are saved as text and
 * parsed again on read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences stored as strings; getBoolean reads "true"/"false" back.
 */
public class Prefs {
    private static final String PREF_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        String value = prefs(context).getString(key, null);
        // A missing key gives the default; any text other than "true", in any case, reads as
        // false, so "yes" gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
