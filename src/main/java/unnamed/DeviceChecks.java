package unnamed;

import android.content.Context;
import android.provider.Settings;

public class DeviceChecks {
    /**
     * True on a device with USB debugging on.
     */
    public static boolean isAdbEnabled(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
