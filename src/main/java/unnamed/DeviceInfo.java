/*
 * Reads two device facts: the screen density from the context's resources, and the manufacturer
 * and model joined by one space.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
