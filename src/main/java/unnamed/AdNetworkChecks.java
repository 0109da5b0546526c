package unnamed;

import android.app.Activity;
import android.text.TextUtils;

public class AdNetworkChecks {
    public static boolean isConfigured(String unitId) {
        return !TextUtils.isEmpty(unitId) && !TextUtils.isEmpty(unitId.trim());
    }

    /**
     * Only AdMob counts impressions against the daily limit.
     */
    public static boolean usesImpressionLimit(AdNetwork network) {
        return network == AdNetwork.ADM;
    }

    /**
     * After the splash the interstitial order is set up for the screens that follow.
     */
    public static void onSplashFinished(Activity activity) {
        InterstitialAdManager.getInstance(activity).preload(activity);
    }
}
