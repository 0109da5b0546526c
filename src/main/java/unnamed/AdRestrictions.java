package unnamed;

import android.content.Context;

/**
 * Gates every ad request: ads switched off, a premium user, an active restriction window, or no
 * network.
 */
public class AdRestrictions {
    public static boolean isAdFree(Context context) {
        return !AdSettings.adsEnabled || PremiumStatus.isPremium(context);
    }

    public static boolean isRestricted(Context context) {
        return isAdFree(context)
                || (AdSettings.restrictedUntil > 0 && System.currentTimeMillis() < AdSettings.restrictedUntil);
    }

    public static boolean isInvalidRequest(Context context) {
        return isRestricted(context) || !NetworkAvailability.isAvailable(context);
    }

    public static boolean check(Context context) {
        return isRestricted(context);
    }
}
