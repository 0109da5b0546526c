/*
 * Base screen that sends banner, native-banner and large-native ad requests, and interstitial
 * requests, to a lazily created AdDisplay, and forwards lifecycle events to it. Each load method
 * checks restrictions, registers the target container, creates the display if needed and then
 * delegates; failures go to the request's listener. The FrameAdLayout show methods clear the
 * layout for premium users; otherwise they put a template into the template view and load the real
 * ad into the monetize view. onCreate runs initAdLayer, then the ad config, onAdSetup and the
 * interstitial preload. Interstitial timing is measured from lastInteractionTime, which
 * AdActivityListener resets each time an ad is shown.
 */
package androidx.appcompat.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.mad.widget.FrameAdLayout;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.NetworkAvailability;
import unnamed.NativeLayoutConfig;
import unnamed.Preconditions;
import unnamed.AdDisplay;
import unnamed.AdUtils;
import unnamed.PremiumStatus;
import unnamed.DefaultAdDisplay;
import unnamed.AdAnalytics;
import unnamed.AdConfig;
import unnamed.AdSettings;
import unnamed.AdType;
import unnamed.DisplayCallback;
import unnamed.AdRestrictions;
import unnamed.AdTemplates;
import unnamed.AdLifecycle;
import unnamed.ActivityUtil;
import unnamed.AdEventDispatcher;
import unnamed.AdViewListener;
import unnamed.NativeAdData;
import unnamed.AdRequest;
import unnamed.AdNetwork;
import unnamed.UiMessages;
import unnamed.BlockedAppCheck;
import unnamed.AdLogger;
import unnamed.R;

public class AdActivity extends BaseActivity {

    private final Object lock = new Object();
    /**
     * Containers registered by the load methods, keyed by the class-name prefix plus the view's
     * hashCode. The whole map is passed to the display on pause, resume and destroy. Entries are
     * only ever added, never removed.
     */
    private final Map<String, ViewGroup> containers = new ConcurrentHashMap<>();
    private final boolean interstitialShown = false;
    protected AdDisplay adDisplay;
    /**
     * Starts at construction time and is reset by AdActivityListener.onAdShown;
     * canShowInterstitial measures the elapsed time from it.
     */
    private long lastInteractionTime = System.currentTimeMillis();
    protected AdLifecycle adLifecycle;
    /**
     * Passed as NativeAdData by showNativeBannerDefault, so this config type must be assignable to
     * NativeAdData.
     */
    private final NativeLayoutConfig nativeBannerIds;

    public AdActivity() {
        super();
        this.nativeBannerIds = new NativeLayoutConfig()
            .setUnifiedLayout(R.layout.ap_ad_unified_native_banner_medium)
            .setPangleLayout(R.layout.ap_ad_pangle_native_banner_medium)
            .setMadLayout(R.layout.ap_ad_mad_native_banner_medium);
    }

    // Prefix for the keys under which ad containers are registered.
    private String getContainerKeyPrefix() {
        // For a class named MainActivity this gives "MainActivity:". The catch falls back to a
        // fixed prefix, so registration still gets a usable key.
        try {
            return getClass().getSimpleName() + ":";
        } catch (Throwable e) {
            return "clz_tag:";
        }
    }

    /**
     * The runnable is skipped when the activity is no longer alive or is null. Its exceptions are
     * printed and swallowed, so a posted task cannot crash the UI thread.
     */
    private void runIfActive(Runnable runnable) {
        if (ActivityUtil.isAlive(this) && runnable != null) {
            try {
                runnable.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failures are reported as coming from AdNetwork.NONE and go only to the request's own
     * listener; with a null request nothing is reported.
     */
    private void reportError(ViewGroup viewGroup, String message, AdRequest request) {
        if (request != null) {
            AdEventDispatcher.dispatchFailure(AdNetwork.NONE, viewGroup, message, request.getListener());
        }
    }

    private void reportInvalidRequest(ViewGroup viewGroup, AdRequest request) {
        reportError(viewGroup, "AdActivity => Invalid ad request.", request);
    }

    private void reportNoDisplay(ViewGroup viewGroup, AdRequest request) {
        reportError(viewGroup, "AdActivity => AdDisplay is null.", request);
    }

    /**
     * checkNotNull throws on a null request, so the later reports always have a listener source. A
     * restricted screen reports failure without registering the container. Self-managed native
     * data skips registration, so lifecycle events are not forwarded for that view. The no-display
     * branch is reached only if a subclass's ensureAdDisplay leaves adDisplay null.
     */
    public void loadNativeLarge(ViewGroup viewGroup, AdRequest request) {
        Preconditions.checkNotNull(request, "adRequest must not be null");
        if (AdRestrictions.isRestricted(this)) {
            reportInvalidRequest(viewGroup, request);
            return;
        }
        if (!AdUtils.isSelfManaged(request.getNativeAdData())) {
            registerContainer(viewGroup);
        }
        ensureAdDisplay();
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.loadNativeLarge(viewGroup, request);
        } else {
            reportNoDisplay(viewGroup, request);
        }
    }

    /**
     * Builds a request with null native data and a null listener.
     */
    public void showNativeLargeDefault(FrameAdLayout frameAdLayout) {
        showNativeLargeWithListeners(frameAdLayout, null, null);
    }

    public void showNativeLargeWithListeners(FrameAdLayout frameAdLayout, NativeAdData nativeAdData, AdViewListener listener) {
        showNativeLarge(frameAdLayout, new AdRequest.Builder().setNativeAdData(nativeAdData).setListener(listener).build());
    }

    /**
     * Premium users get cleanup only, and nothing is loaded. When ads are disabled (flag off or no
     * network), the layout is still cleaned up, but the template and load are attempted anyway.
     * Otherwise a shimmer timeout is set first. The same request drives both the template and the
     * real ad.
     */
    public void showNativeLarge(FrameAdLayout frameAdLayout, AdRequest request) {
        if (isPremium()) {
            frameAdLayout.postCleanup();
        } else {
            if (isAdsDisabled()) {
                frameAdLayout.postCleanup();
            } else {
                frameAdLayout.setDefaultShimmerTimeout();
            }
            showAdForType(AdType.NATIVE_LARGE, frameAdLayout.getTemplateView(), request);
            loadNativeLarge(frameAdLayout.getMonetizeView(), request);
        }
    }

    /**
     * Same sequence as loadNativeLarge: null check, restriction report, optional container
     * registration, lazy display, then delegation.
     */
    public void loadNativeBanner(ViewGroup viewGroup, AdRequest request) {
        Preconditions.checkNotNull(request, "adRequest must not be null");
        if (AdRestrictions.isRestricted(this)) {
            reportInvalidRequest(viewGroup, request);
            return;
        }
        if (!AdUtils.isSelfManaged(request.getNativeAdData())) {
            registerContainer(viewGroup);
        }
        ensureAdDisplay();
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.loadNativeBanner(viewGroup, request);
        } else {
            reportNoDisplay(viewGroup, request);
        }
    }

    public void showNativeBannerWithListener(FrameAdLayout frameAdLayout, NativeAdData nativeAdData) {
        showNativeBannerWithListeners(frameAdLayout, nativeAdData, null);
    }

    public void showNativeBannerWithListeners(FrameAdLayout frameAdLayout, NativeAdData nativeAdData, AdViewListener listener) {
        showNativeBanner(frameAdLayout, new AdRequest.Builder().setNativeAdData(nativeAdData).setListener(listener).build());
    }

    /**
     * Same premium, disabled and shimmer handling as showNativeLarge, but with the native-banner
     * template and loader.
     */
    public void showNativeBanner(FrameAdLayout frameAdLayout, AdRequest request) {
        if (isPremium()) {
            frameAdLayout.postCleanup();
        } else {
            if (isAdsDisabled()) {
                frameAdLayout.postCleanup();
            } else {
                frameAdLayout.setDefaultShimmerTimeout();
            }
            showAdForType(AdType.NATIVE_BANNER, frameAdLayout.getTemplateView(), request);
            loadNativeBanner(frameAdLayout.getMonetizeView(), request);
        }
    }

    public void showNativeBannerDefault(FrameAdLayout frameAdLayout) {
        showNativeBannerWithAd(frameAdLayout, this.nativeBannerIds);
    }

    public void showNativeBannerWithAd(FrameAdLayout frameAdLayout, NativeAdData nativeAdData) {
        showNativeBannerWithAdAndListener(frameAdLayout, nativeAdData, null);
    }

    public void showNativeBannerWithAdAndListener(FrameAdLayout frameAdLayout, NativeAdData nativeAdData, AdViewListener listener) {
        showNativeBanner(frameAdLayout, new AdRequest.Builder().setNativeAdData(nativeAdData).setListener(listener).build());
    }

    /**
     * True when ads are enabled and restrictedUntil is either unset (0 or less) or already past.
     * For example, with restrictedUntil set to now plus 5000 ms, this returns false for the next 5
     * seconds.
     */
    protected boolean isAdAllowed() {
        return AdSettings.adsEnabled && (AdSettings.restrictedUntil <= 0 || System.currentTimeMillis() >= AdSettings.restrictedUntil);
    }

    public void showInterstitial() {
        showInterstitialAfterDelay(0);
    }

    public void showInterstitialAfterDelay(int delay) {
        // The timing check becomes the allowed flag. The callback finishes this activity once the
        // ad closes.
        showAd(new InterstitialFinishCallback(this), canShowInterstitial(delay));
    }

    public void showFanInterstitialNow(int delay) {
        showFanInterstitial(delay);
    }

    @Deprecated
    public void showFanInterstitial(int delay) {
        // Limits the interstitial to the FAN network only; the callback finishes the activity when
        // the ad closes.
        showAdWithFan(new FanInterstitialFinishCallback(this), delay);
    }

    public final AdDisplay getAdDisplay() {
        return this.adDisplay;
    }

    /**
     * Inner, non-static class, so each instance is bound to an AdActivity; subclasses must create
     * it with an enclosing instance. Showing an ad restarts the interval used by
     * canShowInterstitial.
     */
    public abstract class AdActivityListener extends DisplayCallback {
        @Override
        public void onAdShown(AdNetwork adNetwork) {
            AdActivity.this.lastInteractionTime = System.currentTimeMillis();
            AdActivity.this.logAdResult(adNetwork);
        }
    }

    protected String getActivityName() {
        try {
            return getClass().getSimpleName();
        } catch (Throwable e) {
            return "activity";
        }
    }

    void onAdReadyCallback() {
    }

    protected void onAdSetup() {
    }

    /**
     * After ensureAdDisplay, adDisplay is non-null here unless a subclass overrides that method.
     * isPreloadEnabled returns true unless it is overridden.
     */
    protected void preloadInterstitial() {
        ensureAdDisplay();
        if (isPreloadEnabled()) {
            this.adDisplay.loadInterstitial(this, true, null);
        } else {
            AdLogger.debug("AdActivity: isPreloadInterstitial=false");
        }
    }

    protected void initAdConfig() {
        AdConfig.getInstance().init();
    }

    public boolean isPreloadEnabled() {
        return true;
    }

    public boolean isInterstitialLoaded() {
        AdDisplay display = this.adDisplay;
        return display != null && display.isAdLoaded();
    }

    protected boolean isPremium() {
        return PremiumStatus.isPremium(this);
    }

    /**
     * True if any one holds: the global flag is off, the user is premium, or there is no network.
     */
    protected boolean isAdsDisabled() {
        return !AdSettings.adsEnabled || isPremium() || !NetworkAvailability.isAvailable(this);
    }

    protected boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Before the switch, the template is chosen from the ad type.
     */
    protected void showAdForType(AdType adType, ViewGroup viewGroup, AdRequest request) {
        // Templates appear only when enabled, the type is non-null, the blocked app is absent and
        // the user is not premium. A null request is allowed and passes null data and listener.
        // Any type other than BANNER or NATIVE_LARGE gets the native banner template.
        if (AdSettings.templatesEnabled && adType != null && !BlockedAppCheck.detector.isInstalled() && !isPremium()) {
            AdViewListener listener = null;
            NativeAdData nativeAdData = request != null ? request.getNativeAdData() : null;
            if (request != null) {
                listener = request.getListener();
            }
            switch (adType) {
                case BANNER:
                    AdTemplates.showBanner(this, viewGroup, true, nativeAdData, listener);
                    return;
                case NATIVE_LARGE:
                    AdTemplates.showNativeLarge(this, viewGroup, true, nativeAdData, listener);
                    return;
                default:
                    AdTemplates.showNativeBanner(this, viewGroup, true, nativeAdData, listener);
                    return;
            }
        }
    }

    /**
     * Analytics are sent only while isAdAllowed holds, so nothing is logged during a restriction
     * window.
     */
    protected void logAdEvent(String event) {
        if (isAdAllowed()) {
            AdAnalytics.logEvent(this, event);
        }
    }

    protected void logAdEventWithParams(String event, Bundle bundle) {
        if (isAdAllowed()) {
            AdAnalytics.logEventWithParams(this, event, bundle);
        }
    }

    /**
     * A null network is still logged, through the variant that takes no network name.
     */
    protected void logAdResult(AdNetwork adNetwork) {
        if (isAdAllowed()) {
            if (adNetwork != null) {
                AdAnalytics.logAdShown(this, adNetwork.getName());
            } else {
                AdAnalytics.logAdShownWithoutNetwork(this);
            }
        }
    }

    /**
     * The call is skipped when the view already has the target visibility, and any exception from
     * it is swallowed.
     */
    protected void setVisibilitySafely(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            try {
                view.setVisibility(visibility);
            } catch (Throwable ignored) {
            }
        }
    }

    public void runOnUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * With safe set, the liveness check runs when the task executes on the UI thread, not when it
     * is posted. runOnUiThread runs the task at once if the caller is already on the UI thread.
     */
    public void postOnUi(Runnable runnable, boolean safe) {
        if (safe) {
            runOnUi(() -> runIfActive(runnable));
        } else {
            runOnUi(runnable);
        }
    }

    public void postOnUiSafely(Runnable runnable) {
        postOnUi(runnable, true);
    }

    /**
     * Runs loadInBackground on a worker thread, then onBackgroundLoaded on the UI thread if this
     * screen is still alive.
     */
    protected void startLoading() {
        // The plain thread is not tied to the lifecycle: loadInBackground always runs to the end,
        // and only the UI half is dropped if the activity has died.
        new Thread(() -> {
            loadInBackground();
            postOnUiSafely(this::onBackgroundLoaded);
        }).start();
    }

    protected void loadInBackground() {
    }

    protected void onBackgroundLoaded() {
    }

    /**
     * Asks whether to leave; leaving logs the exit (see logExit) and finishes the screen.
     */
    protected void confirmExit(boolean showMessage) {
        // Cancel dismisses the dialog with no action.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_exit)
                .setMessage(R.string.dialog_message_exit)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.dialog_button_exit, (dialog, which) -> {
                    logExit(showMessage);
                    finish();
                })
                .show();
    }

    /**
     * The display is created lazily and reused afterwards; subclasses may assign their own before
     * this runs.
     */
    protected void ensureAdDisplay() {
        if (this.adDisplay == null) {
            this.adDisplay = new DefaultAdDisplay(this);
        }
    }

    /**
     * The same view yields the same key, so registering it twice just overwrites the entry. Two
     * views with equal hash codes would replace each other. Exceptions are swallowed.
     */
    public void registerContainer(ViewGroup viewGroup) {
        if (viewGroup != null) {
            try {
                String key = getContainerKeyPrefix() + viewGroup.hashCode();
                this.containers.put(key, viewGroup);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns false at once when the current time is at or after restrictedUntil, so the exit is
     * logged only while a restriction window is still open; with restrictedUntil 0 it never logs.
     * confirmExit finishes regardless of the result.
     */
    protected boolean logExit(boolean showMessage) {
        if (System.currentTimeMillis() >= AdSettings.restrictedUntil) {
            return false;
        }
        try {
            AdAnalytics.logExit(this);
            if (showMessage) {
                UiMessages.show(this, "Exited");
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    // A per-activity timeout, if configured, takes precedence over the display's own check.
    public boolean canShowInterstitial(int delay) {
        // The key looks like "timeout_MainActivity", with a default of 0. Example: timeout 30000,
        // delay 5000, last ad 40000 ms ago gives 40000 ≥ 35000, so true. In this branch, delay is
        // added as milliseconds.
        long timeout = getAdConfigLong("timeout_" + getActivityName(), 0);
        if (timeout > 0) {
            return System.currentTimeMillis() - this.lastInteractionTime >= timeout + delay;
        }
        AdDisplay display = this.adDisplay;
        return display != null && display.canShowInterstitial(delay);
    }

    public boolean isAdReady() {
        AdDisplay display = this.adDisplay;
        return display != null && display.isAdReady();
    }

    public boolean canShowAd(int intervalSeconds, int everyNth) {
        AdDisplay display = this.adDisplay;
        return display != null && display.canShowAd(intervalSeconds, everyNth);
    }

    /**
     * ensureAdDisplay is not called here; the display normally exists from the preload in
     * onCreate. Without it, the callback receives a failure and then a close.
     */
    public void showAdWithFan(DisplayCallback callback, int delay) {
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.showInterstitialDelayed(this, callback, delay, Collections.singletonList(AdNetwork.FAN));
        } else {
            notifyAdError(callback, "AdDisplay is null");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initAdLayer, overridden below, also runs AdApplication.initAds before the ad config is
        // initialized. The preload runs last so that onAdSetup can affect it.
        initAdLayer(false);
        initAdConfig();
        onAdSetup();
        preloadInterstitial();
    }

    @Override
    protected void onDestroy() {
        // The display and adLifecycle are released before super.onDestroy. adLifecycle is set to
        // null so it cannot be used again.
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.onActivityDestroyed(false, this.containers);
        }
        if (this.adLifecycle != null) {
            this.adLifecycle.destroy();
            this.adLifecycle = null;
        }
        super.onDestroy();
    }

    /**
     * The display is told about the pause, with all registered containers, before adLifecycle and
     * before the framework's pause.
     */
    @Override
    protected void onPause() {
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.onActivityPaused(false, this.containers);
        }
        if (this.adLifecycle != null) {
            this.adLifecycle.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // The restored bundle goes to the display and then to adLifecycle before the framework
        // restores view state.
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.onActivityRestoreState(false, bundle);
        }
        if (this.adLifecycle != null) {
            this.adLifecycle.restoreState(bundle);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.onActivityResumed(false, this.containers);
        }
        if (this.adLifecycle != null) {
            this.adLifecycle.resume();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.onActivitySaveState(false, bundle);
        }
        if (this.adLifecycle != null) {
            this.adLifecycle.onSaveInstanceState(bundle);
        }
        super.onSaveInstanceState(bundle);
    }

    public void showInterstitialWithListener(DisplayCallback callback) {
        // Passes allowed as true, so the timing check in canShowInterstitial is skipped.
        showAd(callback, true);
    }

    @Override
    protected void initAdLayer(boolean flag) {
        super.initAdLayer(flag);
        AdApplication.initAds(this);
    }

    @Override
    protected void logScreenEvent(int id, String event) {
        super.logScreenEvent(id, event);
        logAdEvent(event);
    }

    /**
     * Closed is sent after failed, so callbacks that act on close, such as finishing the activity,
     * still run when no ad could be shown. Callback exceptions are swallowed.
     */
    protected void notifyAdError(DisplayCallback callback, String message) {
        if (callback != null) {
            try {
                AdNetwork adNetwork = AdNetwork.NONE;
                callback.onAdFailed(adNetwork, message);
                callback.onAdClosed(adNetwork);
            } catch (Throwable ignored) {
            }
        }
    }

    public void showAd(DisplayCallback callback, boolean allowed) {
        showAdWithTypes(callback, allowed, null);
    }

    /**
     * With no display and a null callback, the request is silently dropped.
     */
    public void showAdWithTypes(DisplayCallback callback, boolean allowed, List<AdNetwork> list) {
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.showInterstitial(this, callback, allowed, list);
        } else if (callback != null) {
            notifyAdError(callback, "AdDisplay is null");
        }
    }

    public void showAdIfReady(DisplayCallback callback) {
        // Allowed if either the timing check passes or an ad is already ready.
        showAd(callback, canShowInterstitial(0) || isAdReady());
    }

    public void loadBannerWithListener(ViewGroup viewGroup, NativeAdData nativeAdData) {
        loadBannerWithListeners(viewGroup, nativeAdData, null);
    }

    /**
     * Restricts the request to the MAD network list.
     */
    public void showMadAd(DisplayCallback callback) {
        showAdOfTypes(callback, Collections.singletonList(AdNetwork.MAD));
    }

    public void loadBannerWithListeners(ViewGroup viewGroup, NativeAdData nativeAdData, AdViewListener listener) {
        loadBanner(viewGroup, new AdRequest.Builder().setNativeAdData(nativeAdData).setListener(listener).build());
    }

    public void showAdOfTypes(DisplayCallback callback, List<AdNetwork> list) {
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.showAdOfTypes(this, callback, list);
        } else if (callback != null) {
            notifyAdError(callback, "AdDisplay is null");
        }
    }

    /**
     * Same sequence as loadNativeLarge, but delegated to the banner loader.
     */
    public void loadBanner(ViewGroup viewGroup, AdRequest request) {
        Preconditions.checkNotNull(request, "adRequest must not be null");
        if (AdRestrictions.isRestricted(this)) {
            reportInvalidRequest(viewGroup, request);
            return;
        }
        if (!AdUtils.isSelfManaged(request.getNativeAdData())) {
            registerContainer(viewGroup);
        }
        ensureAdDisplay();
        AdDisplay display = this.adDisplay;
        if (display != null) {
            display.loadBanner(viewGroup, request);
        } else {
            reportNoDisplay(viewGroup, request);
        }
    }

    public void showBannerDefault(FrameAdLayout frameAdLayout) {
        showBannerWithListeners(frameAdLayout, null, null);
    }

    public void showBannerWithListeners(FrameAdLayout frameAdLayout, NativeAdData nativeAdData, AdViewListener listener) {
        showBanner(frameAdLayout, new AdRequest.Builder().setNativeAdData(nativeAdData).setListener(listener).build());
    }

    /**
     * Same premium, disabled and shimmer handling as showNativeLarge, using the banner template
     * and loader.
     */
    public void showBanner(FrameAdLayout frameAdLayout, AdRequest request) {
        if (isPremium()) {
            frameAdLayout.postCleanup();
        } else {
            if (isAdsDisabled()) {
                frameAdLayout.postCleanup();
            } else {
                frameAdLayout.setDefaultShimmerTimeout();
            }
            showAdForType(AdType.BANNER, frameAdLayout.getTemplateView(), request);
            loadBanner(frameAdLayout.getMonetizeView(), request);
        }
    }

    public void loadNativeLargeWithListeners(ViewGroup viewGroup, NativeAdData nativeAdData, AdViewListener listener) {
        loadNativeLarge(viewGroup, new AdRequest.Builder().setNativeAdData(nativeAdData).setListener(listener).build());
    }
}
