/*
 * Loads AdMob adaptive banners into a ViewGroup and reports each step through AdEventDispatcher to
 * an AdViewListener. loadBanner picks the unit id, and loadAdaptiveBanner checks the inputs,
 * builds an AdView sized by chooseAdSize and requests a plain or collapsible ad. The view's
 * AdListener then places the view in the container or hands it to the caller. The size helpers
 * fall back to AdSize.BANNER when the screen width is unknown or the SDK gives no valid size. The
 * destroy, pause and resume helpers act on the container's first child only.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.UUID;

public class BannerAds {
    /**
     * Only the first child is examined, and only AdView, AdManagerAdView and NativeAdView are
     * destroyed. Any other view, an empty or null container, and any Throwable from destroy are
     * silently ignored.
     */
    public static void destroyAds(ViewGroup adContainer) {
        if (adContainer == null || adContainer.getChildCount() <= 0) {
            return;
        }

        try {
            final View child = adContainer.getChildAt(0);

            if (child instanceof AdView) {
                ((AdView) child).destroy();
            } else if (child instanceof AdManagerAdView) {
                ((AdManagerAdView) child).destroy();
            } else if (child instanceof NativeAdView) {
                ((NativeAdView) child).destroy();
            }
        } catch (Throwable ignored) {

        }
    }

    public static String describeError(AdError error) {
        if (error == null) return "unknown";
        return error.toString();
    }

    /**
     * Native ad views are not touched here, since only AdView and AdManagerAdView are paused, and
     * errors are swallowed.
     */
    public static void pauseAds(ViewGroup adContainer) {
        if (adContainer == null || adContainer.getChildCount() <= 0) {
            return;
        }

        try {
            final View child = adContainer.getChildAt(0);

            if (child instanceof AdView) {
                ((AdView) child).pause();
            } else if (child instanceof AdManagerAdView) {
                ((AdManagerAdView) child).pause();
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Mirrors pauseAds for the resume step, with the same first-child and error rules.
     */
    public static void resumeAds(ViewGroup adContainer) {
        if (adContainer == null || adContainer.getChildCount() <= 0) {
            return;
        }

        try {
            final View child = adContainer.getChildAt(0);

            if (child instanceof AdView) {
                ((AdView) child).resume();
            } else if (child instanceof AdManagerAdView) {
                ((AdManagerAdView) child).resume();
            }
        } catch (Throwable ignored) {

        }
    }

    /**
     * Starts from AdUnitConfig.BANNER_ADM_ID and switches to the unit id in adData only when one
     * is present and AdNetworkChecks.isConfigured accepts it. A rejected remote id quietly falls
     * back to the built-in one.
     */
    private static void resolveUnitIdAndLoad(
            final Context context,
            final ViewGroup adContainer,
            final NativeAdData adData,
            final AdViewListener callback
    ) {
        String usedUnitId = AdUnitConfig.BANNER_ADM_ID;

        if (adData != null && adData.hasUnitId()) {
            final String remoteUnitId = adData.getUnitId();

            if (AdNetworkChecks.isConfigured(remoteUnitId)) {
                usedUnitId = remoteUnitId;
            }
        }

        loadAdaptiveBanner(context, adContainer, usedUnitId, adData, callback);
    }

    private static void loadAdaptiveBanner(
            final Context context,
            final ViewGroup adContainer,
            final String unitId,
            final NativeAdData adData,
            final AdViewListener callback
    ) {
        try {
            // The request event is sent before any check, so a listener sees a request and then a
            // failure even for null inputs.
            AdEventDispatcher.dispatchRequest(callback, unitId);

            if (context == null || adContainer == null || TextUtils.isEmpty(unitId)) {
                AdEventDispatcher.dispatchFailure(AdNetwork.ADM, adContainer, "ADM (AdaptiveBanner): Context or AdContainer or UnitID must not be null", callback);
                return;
            }

            if (!AdNetworkChecks.isConfigured(unitId)) {
                AdEventDispatcher.dispatchFailure(AdNetwork.ADM, adContainer, "ADM (AdaptiveBanner): UnitID has not been configured or Invalid", callback);
                return;
            }

            final AdView adView = new AdView(context);
            adView.setAdUnitId(unitId);
            adView.setAdSize(chooseAdSize(context, adData));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // For self-managed data the loaded view goes to the callback without touching
                    // the container, leaving placement to the caller.
                    if (AdUtils.isSelfManaged(adData)) {
                        AdEventDispatcher.dispatchLoaded(AdNetwork.ADM, adContainer, adView, callback);
                        return;
                    }

                    try {
                        // Clearing first keeps the banner as child 0, which is the child the
                        // destroy, pause and resume helpers read.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        adContainer.setVisibility(View.VISIBLE);
                        AdEventDispatcher.dispatchLoaded(AdNetwork.ADM, adContainer, adView, callback);
                    } catch (Throwable t) {
                        AdEventDispatcher.dispatchFailure(AdNetwork.ADM, adContainer, "ADM (AdaptiveBanner): " + t.getMessage(), callback);
                    }
                }

                @Override
                public void onAdClicked() {
                    AdEventDispatcher.dispatchClick(AdNetwork.ADM, adContainer, callback);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    AdEventDispatcher.dispatchFailure(AdNetwork.ADM, adContainer, "ADM (AdaptiveBanner): " + describeError(adError), callback);
                }
            });

            // Collapsible data gets the extras from buildCollapsibleAdRequest; all other data uses
            // an empty request.
            if (CollapsibleAdData.isCollapsible(adData)) {
                adView.loadAd(buildCollapsibleAdRequest((CollapsibleAdData) adData));
            } else {
                adView.loadAd(buildAdRequest());
            }
        } catch (Throwable error) {
            AdEventDispatcher.dispatchFailure(AdNetwork.ADM, adContainer, "ADM (AdaptiveBanner): " + error.getMessage(), callback);
        }
    }

    public static void loadBanner(
            final Context context,
            final ViewGroup adContainer,
            final NativeAdData adData,
            final AdViewListener callback
    ) {
        resolveUnitIdAndLoad(context, adContainer, adData, callback);
    }

    /**
     * Divides the pixel width by density and truncates, for example 1080 px at density 2.625 gives
     * 411 dp. A null context, missing metrics or any error yields 0, which the size helpers treat
     * as unknown.
     */
    public static int getScreenWidthDp(Context context) {
        try {
            final Resources resources = context.getResources();

            if (resources != null) {
                final DisplayMetrics metrics = resources.getDisplayMetrics();

                if (metrics != null) {
                    return (int) (metrics.widthPixels / metrics.density);
                }
            }
        } catch (Throwable ignored) {

        }

        return 0;
    }

    /**
     * For AdaptiveBannerData, a max height of at least 32 dp wins over the width, then a positive
     * width, then the screen width. For example, max height 50 with width 300 goes to
     * getInlineAdaptiveSizeForMaxHeight, and the width is ignored. Other data gets an anchored
     * banner.
     */
    public static AdSize chooseAdSize(final Context context, final NativeAdData adData) {
        if (AdaptiveBannerData.isAdaptiveBanner(adData)) {
            final AdaptiveBannerData config = (AdaptiveBannerData) adData;
            int maxHeight = 0;
            int widthDp = 0;

            if (config.hasMaxHeight()) {
                maxHeight = config.getMaxHeight();
            }

            if (config.hasWidth()) {
                widthDp = config.getWidth();
            }

            if (maxHeight >= 32) {
                return getInlineAdaptiveSizeForMaxHeight(context, maxHeight);
            }

            if (widthDp > 0) {
                return getInlineAdaptiveSizeForWidth(context, widthDp);
            }

            return getInlineAdaptiveSize(context);
        }

        return getAnchoredAdaptiveSize(context);
    }

    /**
     * Sized for the full screen width in the current orientation. A width of 0, a thrown error, a
     * null result or AdSize.INVALID all end in the fixed AdSize.BANNER.
     */
    public static AdSize getAnchoredAdaptiveSize(Context context) {
        final int screenWidthDp = getScreenWidthDp(context);

        AdSize size = null;

        if (screenWidthDp > 0) {
            try {
                size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidthDp);
            } catch (Throwable ignored) {

            }
        }

        return size != null && size != AdSize.INVALID ? size : AdSize.BANNER;
    }

    /**
     * Same fallback as the anchored variant, but it asks for an inline adaptive size instead.
     */
    public static AdSize getInlineAdaptiveSize(Context context) {
        final int screenWidthDp = getScreenWidthDp(context);

        AdSize size = null;

        if (screenWidthDp > 0) {
            try {
                size = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, screenWidthDp);
            } catch (Throwable ignored) {

            }
        }

        return size != null && size != AdSize.INVALID ? size : AdSize.BANNER;
    }

    public static AdSize getInlineAdaptiveSizeForWidth(Context context, int widthDp) {
        // Zero or negative widths become 0, which skips the SDK call and returns AdSize.BANNER.
        final int targetWidth = widthDp > 0 ? widthDp : 0;

        AdSize size = null;

        if (targetWidth > 0) {
            try {
                size = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(context, targetWidth);
            } catch (Throwable ignored) {

            }
        }

        return size != null && size != AdSize.INVALID ? size : AdSize.BANNER;
    }

    /**
     * Pairs the screen width, not any configured width, with the given max height.
     */
    public static AdSize getInlineAdaptiveSizeForMaxHeight(Context context, int maxHeightDp) {
        final int screenWidthDp = getScreenWidthDp(context);

        AdSize size = null;

        if (screenWidthDp > 0) {
            try {
                size = AdSize.getInlineAdaptiveBannerAdSize(screenWidthDp, maxHeightDp);
            } catch (Throwable ignored) {

            }
        }

        return size != null && size != AdSize.INVALID ? size : AdSize.BANNER;
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Without data or a position, the request carries no extras. TOP maps to "top" and any other
     * position to "bottom". The request-id extra needs the option both present and enabled, and it
     * gets a new random UUID on every call.
     */
    public static AdRequest buildCollapsibleAdRequest(final CollapsibleAdData collapsibleData) {
        final AdRequest.Builder builder = new AdRequest.Builder();

        if (collapsibleData != null) {
            final CollapsibleAdData.Position position = collapsibleData.hasPosition() ? collapsibleData.getPosition() : null;

            if (position != null) {
                final String collapsibleType = position == CollapsibleAdData.Position.TOP ? "top" : "bottom";
                final Bundle extras = new Bundle();
                extras.putString("collapsible", collapsibleType);

                if (collapsibleData.hasRequestIdOption() && collapsibleData.isRequestIdEnabled()) {
                    extras.putString("collapsible_request_id", UUID.randomUUID().toString());
                }

                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
        }

        return builder.build();
    }
}
