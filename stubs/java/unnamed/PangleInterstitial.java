package unnamed;

import android.app.Activity;

/**
 * Stand-in for the app's bridge to the Pangle SDK, which is not served here: the SDK is never
 * initialised, so no Pangle interstitial is created, loaded or shown.
 */
public class PangleInterstitial {
    public static boolean isInitSuccess() {
        return false;
    }

    public static PangleInterstitial newInstance() {
        return null;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(LoadCallback callback) {
        if (callback != null) {
            callback.onLoadFailed(AdNetwork.PANGLE, "Pangle SDK is not initialised");
        }
    }

    public void show(Activity activity, DisplayCallback callback) {
        if (callback != null) {
            callback.onAdFailed(AdNetwork.PANGLE, "Pangle SDK is not initialised");
            callback.onAdClosed(AdNetwork.PANGLE);
        }
    }
}
