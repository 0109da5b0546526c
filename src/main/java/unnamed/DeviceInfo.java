package unnamed;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {
    public static int getNumericInfo(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getTextInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
