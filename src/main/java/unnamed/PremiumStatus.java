package unnamed;

import android.content.Context;

/**
 * Premium (ad-free) status as stored by the ad preferences. No purchase flow sets it here.
 */
public class PremiumStatus {
    static final String PREF_NAME = "ap_ads_preferences";
    static final String KEY_PREMIUM = "key_ad_premium";

    public static boolean isPremium(Context context) {
        try {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PREMIUM, false);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
