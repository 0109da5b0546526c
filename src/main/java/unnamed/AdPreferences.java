package unnamed;

import android.content.Context;

public class AdPreferences {
    /**
     * Whether the last splash ad came from the primary (true) or the backup unit.
     */
    public static void saveShowResult(Context context, boolean primary) {
        Prefs.putString(context, "SPLASH_AD_PRIMARY", String.valueOf(primary));
    }
}
