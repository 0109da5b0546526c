package androidx.appcompat.app;

import android.app.Application;
import android.content.Context;

import unnamed.AdConfig;
import unnamed.InterstitialAdManager;

/**
 * The app's Application base: sets up the ad layer for the process.
 */
public class BaseApplication extends Application {

    /**
     * The network order, once per process.
     */
    static void initAdConfig(Context context) {
        AdConfig.getInstance().init(context, null);
    }

    /**
     * The shared interstitial provider, bound to the application context.
     */
    static void initInterstitials(Context context) {
        InterstitialAdManager.getInstance(context).preload(context);
    }
}
