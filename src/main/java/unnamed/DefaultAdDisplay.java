/*
 * Implements AdDisplay for one activity. Banner and native loads go straight to BannerAds or
 * AdTemplates, and interstitial calls are forwarded to the activity's InterstitialAdManager. The
 * lifecycle callbacks walk the containers the activity registered. On pause and resume they pause
 * and resume banners. On destroy they release banners and native media, then empty the map.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.mad.widget.NativeAdView;

import java.util.List;
import java.util.Map;

/**
 * Banners come from AdMob (BannerAds), natives from the house ads, interstitials from the shared
 * InterstitialAdManager.
 */
public class DefaultAdDisplay implements AdDisplay {
    private final Activity activity;
    private final AdProvider provider;
    private int showRequests;

    public DefaultAdDisplay(Activity activity) {
        this.activity = activity;
        // The provider is obtained once per display and serves every interstitial call below.
        this.provider = InterstitialAdManager.getInstance(activity);
    }

    @Override
    public void loadNativeLarge(ViewGroup container, AdRequest request) {
        // Native loads here pass preferCache as false.
        AdTemplates.loadHouseAd(activity, container, NativeType.TYPE_NATIVE, false, request.getNativeAdData(), request.getListener());
    }

    @Override
    public void loadNativeBanner(ViewGroup container, AdRequest request) {
        AdTemplates.loadHouseAd(activity, container, NativeType.TYPE_NATIVE_BANNER, false, request.getNativeAdData(), request.getListener());
    }

    @Override
    public void loadBanner(ViewGroup container, AdRequest request) {
        BannerAds.loadBanner(activity, container, request.getNativeAdData(), request.getListener());
    }

    @Override
    public void loadInterstitial(Activity activity, boolean autoReload, LoadCallback callback) {
        // Auto-reload is set before the load so it applies to this request.
        provider.setAutoReload(autoReload);
        provider.loadAd(activity, callback);
    }

    @Override
    public boolean isAdLoaded() {
        return provider.isAdLoaded();
    }

    @Override
    public boolean isAdReady() {
        // Ready also counts a loaded house interstitial, while isAdLoaded counts only the
        // monetized one.
        return provider.isAdLoaded() || provider.isMadAdLoaded();
    }

    @Override
    public boolean canShowInterstitial(int delay) {
        return provider.isIntervalElapsed(delay);
    }

    /**
     * Allowed on every everyNth call, or once intervalSeconds have passed since the last ad.
     */
    @Override
    public boolean canShowAd(int intervalSeconds, int everyNth) {
        // The counter rises on every call, even when the interval rule passes. For example, with
        // everyNth 3, calls 3, 6 and 9 are allowed regardless of time.
        showRequests++;
        // An everyNth of 0 or less disables the count rule. The seconds are turned into
        // milliseconds: 30 becomes 30000.
        return (everyNth > 0 && showRequests % everyNth == 0) || provider.isIntervalElapsed(intervalSeconds * 1000);
    }

    @Override
    public void showInterstitial(Activity activity, DisplayCallback callback, boolean allowed, List<AdNetwork> networks) {
        provider.onShowAd(activity, callback, allowed, networks);
    }

    @Override
    public void showInterstitialDelayed(Activity activity, DisplayCallback callback, int delay, List<AdNetwork> networks) {
        provider.onShowAdWithInterval(activity, callback, delay, networks);
    }

    @Override
    public void showAdOfTypes(Activity activity, DisplayCallback callback, List<AdNetwork> networks) {
        provider.showAd(activity, callback, networks);
    }

    @Override
    public void onActivityPaused(boolean finishing, Map<String, ViewGroup> containers) {
        provider.onPause();
        for (ViewGroup container : containers.values()) {
            BannerAds.pauseAds(container);
            // Only the first child is checked for native media, matching the single ad view that
            // loadHouseAd places.
            View child = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            if (child instanceof NativeAdView) {
                ((NativeAdView) child).pauseMediaPlayer();
            }
        }
    }

    @Override
    public void onActivityResumed(boolean finishing, Map<String, ViewGroup> containers) {
        provider.onResume();
        for (ViewGroup container : containers.values()) {
            BannerAds.resumeAds(container);
        }
    }

    @Override
    public void onActivityDestroyed(boolean finishing, Map<String, ViewGroup> containers) {
        for (ViewGroup container : containers.values()) {
            BannerAds.destroyAds(container);
            View child = container.getChildCount() > 0 ? container.getChildAt(0) : null;
            if (child instanceof NativeAdView) {
                ((NativeAdView) child).releaseMediaPlayer();
            }
        }
        // The map is emptied so it no longer refers to containers of the destroyed activity.
        containers.clear();
    }

    @Override
    public void onActivitySaveState(boolean finishing, Bundle bundle) {
        provider.onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityRestoreState(boolean finishing, Bundle bundle) {
        // Restored state goes to the provider's onCreate, pairing with the save above.
        provider.onCreate(bundle);
    }
}
