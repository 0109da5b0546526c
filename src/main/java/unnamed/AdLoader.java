/*
 * Holds at most one AdMob interstitial. load first checks AdRestrictions and the unit id, and
 * reports failure as ADM without contacting AdMob when either check fails. On success the ad is
 * kept until show takes it. show clears the field before displaying, so each loaded ad is shown at
 * most once and isLoaded turns false at once.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The splash's backup: one AdMob interstitial for a given unit id.
 */
public class AdLoader {
    /**
     * Used only by show; load takes its own activity argument.
     */
    private final Activity activity;
    private InterstitialAd ad;

    public AdLoader(Activity activity) {
        this.activity = activity;
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public void load(Activity activity, String unitId, final LoadCallback callback) {
        if (AdRestrictions.isInvalidRequest(activity) || !AdNetworkChecks.isConfigured(unitId)) {
            if (callback != null) {
                callback.onLoadFailed(AdNetwork.ADM, "Backup: invalid request or unit id not configured");
            }
            return;
        }
        // The callbacks arrive later. The ad field is only set once onAdLoaded runs, so isLoaded
        // stays false until then.
        InterstitialAd.load(activity, unitId, BannerAds.buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                ad = interstitialAd;
                if (callback != null) {
                    callback.onLoaded(AdNetwork.ADM);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (callback != null) {
                    callback.onLoadFailed(AdNetwork.ADM, BannerAds.describeError(error));
                }
            }
        });
    }

    /**
     * Without an ad the callback gets a failure and then a close.
     */
    public void show(DisplayCallback callback) {
        // Taking and clearing the ad first means a second show call reaches the failure branch
        // instead of reusing a consumed InterstitialAd.
        final InterstitialAd shown = ad;
        ad = null;
        if (shown == null) {
            if (callback != null) {
                callback.onAdFailed(AdNetwork.ADM, "Backup: the ad is not loaded");
                callback.onAdClosed(AdNetwork.ADM);
            }
            return;
        }
        // The callback is attached before show so that events from this display reach it.
        shown.setFullScreenContentCallback(new FullScreenAdCallback(callback));
        shown.show(activity);
    }
}
