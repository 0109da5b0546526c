/*
 * Adapts AdMob's full-screen events to one DisplayCallback and tags each of them with
 * AdNetwork.ADM; when the callback is null, every event is dropped.
 */
package unnamed;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Hands the events of one AdMob full-screen ad to a DisplayCallback; a failed show is followed by
 * a close.
 */
class FullScreenAdCallback extends FullScreenContentCallback {
    private final DisplayCallback callback;

    FullScreenAdCallback(DisplayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (callback != null) {
            callback.onAdShown(AdNetwork.ADM);
        }
    }

    @Override
    public void onAdClicked() {
        if (callback != null) {
            callback.onAdClicked(AdNetwork.ADM);
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (callback != null) {
            callback.onAdClosed(AdNetwork.ADM);
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (callback != null) {
            // The close that follows the failure keeps DisplayCallback's rule that callers go on
            // in onAdClosed; without it, a show that fails would leave them with no close event.
            callback.onAdFailed(AdNetwork.ADM, BannerAds.describeError(adError));
            callback.onAdClosed(AdNetwork.ADM);
        }
    }
}
