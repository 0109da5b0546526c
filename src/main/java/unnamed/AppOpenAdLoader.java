/*
 * Holds at most one AdMob app-open ad and a loading flag. loadAd fills the slot, and show empties
 * it before displaying. Callers must call loadAd again after each show. A load started while
 * another runs is refused, not queued.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads and shows one AdMob app-open ad for the configured unit. A shown ad is used up.
 */
public class AppOpenAdLoader {
    private AppOpenAd ad;
    private boolean loading;

    public static AppOpenAdLoader newInstance() {
        return new AppOpenAdLoader();
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public void loadAd(Activity activity, final LoadCallback callback) {
        // A waiting ad answers at once as loaded, without a new request.
        if (ad != null) {
            if (callback != null) {
                callback.onLoaded(AdNetwork.ADM);
            }
            return;
        }
        // Checks run in this order: an invalid request or an unset unit fails before the loading
        // check is reached.
        if (AdRestrictions.isInvalidRequest(activity) || !AdNetworkChecks.isConfigured(AdSettings.appOpenUnitId)) {
            fail(callback, "App open: invalid request or unit id not configured");
            return;
        }
        // The refused caller gets a failure, while the first caller still gets the real result.
        if (loading) {
            fail(callback, "App open: already loading");
            return;
        }
        loading = true;
        AppOpenAd.load(activity, AdSettings.appOpenUnitId, BannerAds.buildAdRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                // The flag is cleared on both outcomes; otherwise every later request would fail
                // as already loading.
                loading = false;
                ad = appOpenAd;
                if (callback != null) {
                    callback.onLoaded(AdNetwork.ADM);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                fail(callback, "App open: " + BannerAds.describeError(error));
            }
        });
    }

    private static void fail(LoadCallback callback, String message) {
        AdLogger.logError(message);
        if (callback != null) {
            callback.onLoadFailed(AdNetwork.ADM, message);
        }
    }

    /**
     * Without an ad the callback gets a failure and then a close.
     */
    public void show(Activity activity, DisplayCallback callback) {
        // The slot is emptied before showing, so each ad is shown at most once and isLoaded turns
        // false even if the show itself fails.
        final AppOpenAd shown = ad;
        ad = null;
        if (shown == null) {
            if (callback != null) {
                callback.onAdFailed(AdNetwork.ADM, "App open: the ad is not loaded");
                callback.onAdClosed(AdNetwork.ADM);
            }
            return;
        }
        shown.setFullScreenContentCallback(new FullScreenAdCallback(callback));
        shown.show(activity);
    }
}
