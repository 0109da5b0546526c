package unnamed;

import android.content.Context;

/** Remote settings kept on the device; a key that was never received gives the default. */
public class RemoteConfigUtils {

    static final String PREFS = "remote_config";

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
