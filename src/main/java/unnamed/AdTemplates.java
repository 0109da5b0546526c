/*
 * Loads one house (MAd) ad into a container for a banner, large native or native-banner request.
 * The three public methods differ only in the NativeType they pass to loadHouseAd. loadHouseAd
 * reports the request with the placement id, then starts a NativeAdLoader. Its listener turns the
 * load, failure and click callbacks into AdEventDispatcher events tagged MAD. The listener gets
 * exactly one loaded or failure event per request, and click events may follow a load.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.mad.ads.NativeAdLoader;
import androidx.appcompat.mad.model.NativeMAdDetails;
import androidx.appcompat.mad.widget.NativeAdView;

/**
 * House ads (MAd) placed into a container: the template layer of a FrameAdLayout while the
 * monetized ad loads, and the native ads themselves.
 */
public class AdTemplates {
    public static void showBanner(Activity activity, ViewGroup container, boolean preferCache, NativeAdData data, AdViewListener listener) {
        loadHouseAd(activity, container, NativeType.TYPE_BANNER, preferCache, data, listener);
    }

    public static void showNativeLarge(Activity activity, ViewGroup container, boolean preferCache, NativeAdData data, AdViewListener listener) {
        loadHouseAd(activity, container, NativeType.TYPE_NATIVE, preferCache, data, listener);
    }

    public static void showNativeBanner(Activity activity, ViewGroup container, boolean preferCache, NativeAdData data, AdViewListener listener) {
        loadHouseAd(activity, container, NativeType.TYPE_NATIVE_BANNER, preferCache, data, listener);
    }

    /**
     * Loads one house ad of the type and, unless the data attaches it itself, puts it into the
     * container. A failure leaves the container as it was.
     */
    static void loadHouseAd(final Activity activity, final ViewGroup container, NativeType type, boolean preferCache,
                            final NativeAdData data, final AdViewListener listener) {
        // Nothing is requested without both an activity and a container; the failure still reaches
        // the listener, with a null container when that is the missing one.
        if (activity == null || container == null) {
            AdEventDispatcher.dispatchFailure(AdNetwork.MAD, container, "MAD: Activity or container must not be null", listener);
            return;
        }
        // The request event goes out before loading starts, so listeners see it even when the load
        // later fails.
        AdEventDispatcher.dispatchRequest(listener, MadConfig.getPlacementId(activity));
        new NativeAdLoader(activity)
                .setAdType(type)
                .setPreferCache(preferCache)
                .setListener(new NativeAdListener() {
                    @Override
                    public void onAdLoaded(NativeAdView view, NativeMAdDetails details) {
                        // A view that arrives after the activity began finishing is dropped and
                        // reported as a failure, so nothing is added to a closing screen.
                        if (view == null || ActivityUtil.isFinishing(activity)) {
                            AdEventDispatcher.dispatchFailure(AdNetwork.MAD, container, "MAD: no view", listener);
                            return;
                        }
                        // Self-managed data (an AdLifecycle) attaches the view itself, so the
                        // container is left alone and only the loaded event is sent.
                        if (!AdUtils.isSelfManaged(data)) {
                            // Clearing first keeps the container holding only this ad, even when
                            // an earlier ad or template layer is still in it.
                            container.removeAllViews();
                            container.addView(view);
                            container.setVisibility(View.VISIBLE);
                        }
                        AdEventDispatcher.dispatchLoaded(AdNetwork.MAD, container, view, listener);
                    }

                    @Override
                    public void onAdFailed(String message) {
                        AdEventDispatcher.dispatchFailure(AdNetwork.MAD, container, message, listener);
                    }

                    @Override
                    public void onAdClicked() {
                        AdEventDispatcher.dispatchClick(AdNetwork.MAD, container, listener);
                    }
                })
                .load();
    }
}
