/*
 * Loads and shows one interstitial ad at a time, choosing among the ADM, PANGLE and MAD networks
 * in the order adConfig lists them. loadAd posts loadNextNetwork to the main looper, and it starts
 * the network at loadIndex. Every load, show, click and close outcome goes to eventDispatcher. Its
 * onFailed moves on to the next network until each listed one has been tried, and its onLoaded
 * hands the result once to loadCallback. showAd and onShowAd show whichever held ad is ready, and
 * close events update stored counters, the last-show time and the display callback, then may
 * trigger a reload.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.mad.ads.AdLoader2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reached only through getInstance, so one manager and its held ads are shared by every caller in
 * the process.
 */
public class InterstitialAdManager implements AdProvider {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built manager
     * to another thread.
     */
    private static volatile AdProvider instance;

    private final AdConfig adConfig = AdConfig.getInstance();
    private final AdStatsStore adStats = AdStatsStore.getInstance();
    /**
     * Retries, reloads and every loadCallback and displayCallback delivery are posted here, so
     * they run on the main thread after the current call returns.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the moment loadAd starts a load until any dispatcher event calls resetState. It
     * blocks a second loadAd and blocks autoReloadIfNeeded.
     */
    private final AtomicBoolean loading = new AtomicBoolean();
    /**
     * Throttles repeated loads per network and unit id. notifyFailure records failures into it and
     * notifyLoaded clears them.
     */
    private final LoadLimiter loadLimiter = new LoadLimiter();

    /**
     * loadIndex is the position in adConfig's list of the next network to try, and it wraps to 0
     * when it runs past the end. retryCount counts failed attempts within one loadAd call, which
     * AdRetryDispatcher.onFailed compares against the list size.
     */
    private int loadIndex, retryCount;
    /**
     * Set to the construction time, so the first isIntervalElapsed check is measured from when the
     * manager was created. After that it is refreshed by markShown.
     */
    private long lastShowTime;

    /**
     * Set by the show entry points and cleared after a close has been delivered. The dispatcher's
     * post methods do nothing while it is null.
     */
    private DisplayCallback displayCallback;
    /**
     * Consumed once: dispatchLoaded or dispatchLoadFailed nulls it after a successful delivery, so
     * each loadAd call reports at most one result.
     */
    private LoadCallback loadCallback;
    private boolean autoReload;
    /**
     * Created lazily by loadMad and then reused for every later MAD load and show, because its
     * listener is attached only at creation.
     */
    private AdLoader2 madInterstitial;


    /**
     * Non-null means an ADM ad is ready to show. The load callback sets it, and a failed load or a
     * dismissal clears it.
     */
    private InterstitialAd admInterstitial;
    /**
     * A non-null value may still be loading, so readiness checks also call isLoaded(). It is
     * replaced by loadPangleInstance and cleared on a failed load or a close.
     */
    private PangleInterstitial pangleInterstitial;
    private final ContextHolder contextHolder;

    private InterstitialAdManager(Context context) {
        // Stores the application context from getInstance. resolveContext falls back to it
        // whenever a caller passes null.
        contextHolder = new ContextHolder(Preconditions.checkNotNull(context, "context must not be null"));
        autoReload = true;
        loadIndex = 0;
        lastShowTime = System.currentTimeMillis();
    }

    @Override
    public void preload(final Context context) {
        // Same as init with a null network list, leaving adConfig to use whatever default it
        // applies.
        init(context, null);
    }

    @Override
    public void init(Context context, List<AdNetwork> list) {
        adConfig.init(resolveContext(context), list);
    }

    @Override
    public void setAutoReload(boolean reload) {
        autoReload = reload;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void showAd(Activity activity, DisplayCallback callback, List<AdNetwork> whitelist) {
        // When ads are restricted, or no ADM, PANGLE or MAD ad is ready, the callback is told
        // synchronously: first failed, then closed. No reload is triggered on this path.
        if (AdRestrictions.isRestricted(resolveContext(activity)) || !(isAdLoaded() || isMadAdLoaded())) {
            if (callback != null) {
                callback.onAdFailed(AdNetwork.NONE, "The Ad is not loaded");
                callback.onAdClosed(AdNetwork.NONE);
            }
        } else {
            // Stored before showing so the dispatcher's open, click and close events reach this
            // caller.
            displayCallback = callback;
            showOrdered(activity, whitelist);
        }
    }

    private void loadAdmAd() {
        try {
            logLoadStart(AdNetwork.ADM);
            // The result arrives asynchronously in admLoadCallback. A synchronous throw is turned
            // into a normal failure so the retry chain still advances.
            InterstitialAd.load(
                            getAppContext(),
                            AdSettings.admUnitId,
                            BannerAds.buildAdRequest(),
                            admLoadCallback
            );
        } catch (Throwable t) {
            eventDispatcher.onFailed(AdNetwork.ADM, t.getMessage());
        }
    }

    private void reportTooManyReloads(AdNetwork network) {
        // Routed through onFailed, so a throttled network still counts as a failed attempt and the
        // next network gets tried.
        eventDispatcher.onFailed(network, "Ad was re-loaded too much. Try again it after 5s, 30s or bigger");
    }

    /**
     * Keyed by network and unit id, the same key notifyFailure and notifyLoaded use, so each
     * network's throttling is independent.
     */
    private boolean canLoad(AdNetwork network) {
        return loadLimiter.canLoad(network, getUnitId(network));
    }

    /**
     * Tries exactly one network per call and leaves the next choice to the failure handling. With
     * three networks listed and loadIndex at 3, the index wraps to 0, so the first network is
     * tried and loadIndex becomes 1.
     */
    private void loadNextNetwork() {
        int listSize = adConfig.getCount(true);
        if (loadIndex < 0 || loadIndex >= listSize) {
            loadIndex = 0;
        }
        AdNetwork network = adConfig.getNetwork(loadIndex, true);
        // A null entry, for example from an empty list, falls back to ADM so a load always starts
        // somewhere.
        if (network == null) {
            network = AdNetwork.ADM;
        }
        // Advanced before the load starts, so a failure reported synchronously from inside
        // loadMad, loadAdm or loadPangle already retries the following entry.
        loadIndex++;
        switch (network) {
            case MAD:
                loadMad();
                break;
            case ADM:
                loadAdm();
                break;
            case PANGLE:
                loadPangle();
                break;
            default:
                // Networks this manager cannot load are reported as failures, so the retry chain
                // skips past them.
                eventDispatcher.onFailed(network, network.label() + " is undefined");
        }
    }

    /**
     * The show path used by onShowAd. ADM is tried first, then a loaded PANGLE ad, then a ready
     * MAD ad, without consulting the whitelist for each one. Only when nothing was shown does it
     * try to start a reload.
     */
    private void showFromList(Activity activity, List<AdNetwork> whitelist) {
        boolean retry = true;
        boolean mediateOverride = false;
        // mediateOverride skips both the ADM and PANGLE branches, so only MAD can be shown. It is
        // set when the whitelist contains PANGLE, or contains FAN or UNITY while the held ADM ad
        // was served through the matching mediation adapter.
        if (whitelist != null && !whitelist.isEmpty()) {
            if ((NetworkFilter.contains(whitelist, AdNetwork.FAN) && isFacebookMediation())
                    || (NetworkFilter.contains(whitelist, AdNetwork.UNITY) && isUnityMediation())
                    || (NetworkFilter.contains(whitelist, AdNetwork.PANGLE))) {
                mediateOverride = true;
            }
        }
        if (admInterstitial != null && !mediateOverride) {
            retry = false;
            try {
                // resolveActivity may return null when neither the argument nor the held context
                // is an Activity. A throw from show is caught below.
                admInterstitial.show(resolveActivity(activity));
            } catch (Throwable t) {
                // A show that throws is reported as not opened and then closed, so the caller
                // always receives a close.
                eventDispatcher.onNotOpened(AdNetwork.ADM, t.getMessage());
                eventDispatcher.onClosed(AdNetwork.ADM);
            }
        } else if (pangleInterstitial != null && pangleInterstitial.isLoaded() && !mediateOverride) {
            retry = false;
            try {
                pangleInterstitial.show(
                        resolveActivity(activity),
                        pangleDisplayCallback
                );
            } catch (Throwable t) {
                eventDispatcher.onNotOpened(AdNetwork.PANGLE, t.getMessage());
                eventDispatcher.onClosed(AdNetwork.PANGLE);
            }
        } else if (madInterstitial != null && madInterstitial.isAdReady()) {
            retry = false;
            try {
                madInterstitial.showAd();
            } catch (Throwable t) {
                eventDispatcher.onNotOpened(AdNetwork.MAD, t.getMessage());
                eventDispatcher.onClosed(AdNetwork.MAD);
            }
        } else {
            // No ad could be shown, so the caller gets not-opened and closed, and retry stays true
            // to request a reload.
            eventDispatcher.onNotOpened(AdNetwork.NONE, "The interstitial ad wasn't ready yet");
            eventDispatcher.onClosed(AdNetwork.NONE);
        }
        if (retry) {
            autoReloadIfNeeded();
        }
    }

    /**
     * The show path used by showAd. Each network is tried only if NetworkFilter allows it for the
     * whitelist. ADM is also skipped when its ad came through a Unity or Facebook mediation
     * adapter, which lets a loaded PANGLE or MAD ad win instead.
     */
    private void showOrdered(Activity activity, List<AdNetwork> whitelist) {
        boolean retry = false;

        if (admInterstitial != null && NetworkFilter.allows(whitelist, AdNetwork.ADM) && !isUnityOrFacebookMediation()) {
            try {
                admInterstitial.show(resolveActivity(activity));
            } catch (Throwable t) {
                eventDispatcher.onNotOpened(AdNetwork.ADM, t.getMessage());
                eventDispatcher.onClosed(AdNetwork.ADM);
            }
        } else if (pangleInterstitial != null && pangleInterstitial.isLoaded() && NetworkFilter.allows(whitelist, AdNetwork.PANGLE)) {
            try {
                pangleInterstitial.show(
                        resolveActivity(activity),
                        pangleDisplayCallback
                );
            } catch (Throwable t) {
                eventDispatcher.onNotOpened(AdNetwork.PANGLE, t.getMessage());
                eventDispatcher.onClosed(AdNetwork.PANGLE);
            }
        } else if (madInterstitial != null && madInterstitial.isAdReady() && NetworkFilter.allows(whitelist, AdNetwork.MAD)) {
            try {
                madInterstitial.showAd();
            } catch (Throwable t) {
                eventDispatcher.onNotOpened(AdNetwork.MAD, t.getMessage());
                eventDispatcher.onClosed(AdNetwork.MAD);
            }
        } else {
            eventDispatcher.onNotOpened(AdNetwork.NONE, "The interstitial ad wasn't ready yet");
            eventDispatcher.onClosed(AdNetwork.NONE);
            // A reload is requested only when nothing was shown. Shown ads reload from their own
            // close callbacks.
            retry = true;
        }
        if (retry) {
            autoReloadIfNeeded();
        }
    }

    /**
     * Falls back to the held context only if it is itself an Activity; otherwise null is returned
     * unchanged.
     */
    private Activity resolveActivity(Activity context) {
        Activity activity = context;
        if (activity == null) {
            Context ctx = resolveContext(null);
            if (ctx instanceof Activity) {
                activity = (Activity) ctx;
            }
        }
        return activity;
    }

    /**
     * Only ADM and a loaded PANGLE ad count here. A ready MAD ad is found through loadNextNetwork
     * instead, where loadMad reports it loaded without reloading.
     */
    private AdNetwork getReadyNetwork() {
        AdNetwork net = null;
        if (admInterstitial != null) {
            net = AdNetwork.ADM;
        } else if (pangleInterstitial != null && pangleInterstitial.isLoaded()) {
            net = AdNetwork.PANGLE;
        }
        return net;
    }

    private Context resolveContext(Context context) {
        return contextHolder.resolve(context);
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two racing first calls
     * from building two managers. Only the first call's context is used, and it is narrowed to the
     * application context.
     */
    public static AdProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private final InterstitialAdLoadCallback admLoadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // The content callback is attached before the loaded event goes out, so a show
            // triggered by the load result still reports its events.
            admInterstitial = interstitialAd;
            admInterstitial.setFullScreenContentCallback(admFullScreenCallback);
            eventDispatcher.onLoaded(AdNetwork.ADM);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // Cleared so isAdLoaded and getReadyNetwork stop reporting the failed network as
            // ready.
            admInterstitial = null;
            eventDispatcher.onFailed(AdNetwork.ADM, BannerAds.describeError(loadAdError));
        }
    };

    private final FullScreenContentCallback admFullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            eventDispatcher.onClicked(AdNetwork.ADM);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // The ad object is single use, so it is dropped before the close is reported and
            // before any reload.
            admInterstitial = null;
            AdNetwork net = AdNetwork.ADM;
            eventDispatcher.onClosed(net);
            // Reloads only ADM directly, bypassing loadIndex and the network order. It does so
            // only when auto-reload is on, the display callback allows showing, and the stored
            // counter that applies to ADM (impressions or clicks, per usesImpressionLimit) is
            // within its limit.
            if (autoReload && eventDispatcher.canShow()) {
                if (AdNetworkChecks.usesImpressionLimit(net)) {
                    if (!isImpressionLimitExceeded(net)) {
                        loadAdmAd();
                    }
                } else if (!isClickLimitExceeded(net)) {
                    loadAdmAd();
                }
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // A failed show is handled like a dismissal, so the ad is dropped, the caller gets a
            // close and a reload may follow.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            eventDispatcher.onOpened(AdNetwork.ADM);
        }

        @Override
        public void onAdImpression() {
            eventDispatcher.onImpression(AdNetwork.ADM);
        }
    };


    private final LoadCallback pangleLoadCallback = new LoadCallback() {
        @Override
        public void onLoadFailed(final AdNetwork adNetwork, final String msg) {
            pangleInterstitial = null;
            // Reported as PANGLE whatever network the loader passed, so counters and limiter keys
            // stay tied to this manager's own unit id.
            eventDispatcher.onFailed(AdNetwork.PANGLE, msg);
        }

        @Override
        public void onLoaded(AdNetwork adNetwork) {
            eventDispatcher.onLoaded(AdNetwork.PANGLE);
        }
    };

    private final DisplayCallback pangleDisplayCallback = new DisplayCallback() {
        @Override
        public void onAdShown(AdNetwork adNetwork) {
            eventDispatcher.onOpened(AdNetwork.PANGLE);
        }

        @Override
        public void onAdClosed(AdNetwork adNetwork) {
            // Cleared before reloading so isAdLoaded is false and the next load creates a fresh
            // instance.
            pangleInterstitial = null;
            eventDispatcher.onClosed(AdNetwork.PANGLE);
            if (autoReload && eventDispatcher.canShow()) {
                // Restarting from index 0 means the reload goes through the configured order from
                // its first network, not only PANGLE. It is posted so it runs after the current
                // close has finished.
                loadIndex = 0;
                getMainHandler().post(this::reloadNext);
            }
        }

        private void reloadNext() {
            loadNextNetwork();
        }

        @Override
        public void onAdClicked(AdNetwork adNetwork) {
            eventDispatcher.onClicked(AdNetwork.PANGLE);
        }

        @Override
        public void onAdFailed(AdNetwork adNetwork, String msg) {
            // Reports not opened only. No close follows here, unlike MAD's onAdShowFailed.
            eventDispatcher.onNotOpened(AdNetwork.PANGLE, msg);
        }
    };

    private final MadLoadCallback madCallback = new MadLoadCallback() {
        @Override
        public void onAdClosed() {
            // The reload decision is read before onClosed runs, so it reflects the display
            // callback as it was at the moment of closing.
            final boolean reload = autoReload && eventDispatcher.canShow();
            eventDispatcher.onClosed(AdNetwork.MAD);
            // Reset even when no reload follows, so the next loadAd also starts from the first
            // network.
            loadIndex = 0;
            if (reload) {
                getMainHandler().post(this::reloadNext);
            }
        }

        private void reloadNext() {
            loadNextNetwork();
        }

        @Override
        public void onAdClicked() {
            eventDispatcher.onClicked(AdNetwork.MAD);
        }

        @Override
        public void onAdLoadFailed(final String msg) {
            eventDispatcher.onFailed(AdNetwork.MAD, msg);
        }

        @Override
        public void onAdLoaded() {
            eventDispatcher.onLoaded(AdNetwork.MAD);
        }

        @Override
        public void onAdShown() {
            eventDispatcher.onOpened(AdNetwork.MAD);
        }

        @Override
        public void onAdShowFailed(final String msg) {
            eventDispatcher.onNotOpened(AdNetwork.MAD, msg);
            // A failed MAD show is also treated as a close, so the caller gets the close event and
            // a reload may start.
            onAdClosed();
        }
    };

    /**
     * Returns the key used for stored counters and load throttling. ADM uses its configured unit
     * id; PANGLE and MAD use their enum names. A null or empty result becomes DEFAULT's name, so
     * ADM without a unit id shares the DEFAULT key.
     */
    private String getUnitId(AdNetwork network) {
        String unitId = "";
        if (network == AdNetwork.ADM) {
            unitId = AdSettings.admUnitId;
        } else if (network == AdNetwork.PANGLE) unitId = AdNetwork.PANGLE.name();
        else if (network == AdNetwork.MAD) unitId = AdNetwork.MAD.name();

        if (TextUtils.isEmpty(unitId)) unitId = AdNetwork.DEFAULT.name();
        return unitId;
    }

    /**
     * The checks run in order: click limit, then impression limit when it applies to ADM, then
     * unit id, then throttling. Each early exit reports a failure so the retry chain moves on to
     * the next network.
     */
    private void loadAdm() {
        AdNetwork network = AdNetwork.ADM;
        if (isClickLimitExceeded(network)) {
            eventDispatcher.onFailed(network, clickLimitMessage());
            return;
        }
        if (AdNetworkChecks.usesImpressionLimit(network) && isImpressionLimitExceeded(network)) {
            eventDispatcher.onFailed(network, impressionLimitMessage());
            return;
        }
        if (AdNetworkChecks.isConfigured(AdSettings.admUnitId)) {
            try {
                if (!canLoad(network)) {
                    reportTooManyReloads(network);
                    return;
                }
                // An ADM ad still held counts as loaded at once, without a new request.
                if (admInterstitial == null) {
                    loadAdmAd();
                } else {
                    logLoad(network, false);
                    eventDispatcher.postLoaded(network);
                }
            } catch (Throwable t) {
                eventDispatcher.onFailed(AdNetwork.ADM, t.getMessage());
            }
        } else {
            eventDispatcher.onFailed(network, "UnitID has not been configured or Invalid");
        }
    }

    /**
     * Builds the MAD loader once with the app context and madCallback. Later calls reuse that
     * loader and its listener.
     */
    private void loadMad() {
        try {
            if (madInterstitial == null) {
                madInterstitial = new AdLoader2(getAppContext());
                madInterstitial.setListener(madCallback);
            }
            AdNetwork network = AdNetwork.MAD;
            if (!canLoad(network)) {
                reportTooManyReloads(network);
                return;
            }
            // already loading or ready: report it as loaded instead of starting another load
            if (madInterstitial.isLoading() || madInterstitial.isAdReady()) {
                logLoad(network, false);
                eventDispatcher.postLoaded(network);
            } else {
                loadMadInstance();
            }
        } catch (Throwable t) {
            eventDispatcher.onFailed(AdNetwork.MAD, t.getMessage());
        }
    }

    /**
     * Only the click limit is checked here. The impression limit is applied to PANGLE only where
     * usesImpressionLimit allows it elsewhere.
     */
    private void loadPangle() {
        AdNetwork network = AdNetwork.PANGLE;
        if (isClickLimitExceeded(network)) {
            eventDispatcher.onFailed(network, clickLimitMessage());
            return;
        }
        if (AdNetworkChecks.isConfigured(AdSettings.pangleUnitId)) {
            try {
                if (!canLoad(network)) {
                    reportTooManyReloads(network);
                    return;
                }
                // A loaded instance is reported at once. A loading or missing one is replaced by a
                // new load in loadPangleInstance.
                if (pangleInterstitial != null && pangleInterstitial.isLoaded()) {
                    logLoad(network, false);
                    eventDispatcher.postLoaded(network);
                } else {
                    loadPangleInstance();
                }
            } catch (Throwable t) {
                eventDispatcher.onFailed(AdNetwork.PANGLE, t.getMessage());
            }
        } else {
            eventDispatcher.onFailed(network, "UnitID has not been configured or Invalid");
        }
    }

    /**
     * True only when the held ADM ad's mediation adapter is recognised by FacebookBridge. Any
     * throw, a missing bridge or no ADM ad all give false, so a failed check never blocks a show.
     */
    private boolean isFacebookMediation() {
        boolean overrideAds = false;
        try {
            final String adapterName = getMediationAdapterName();
            if (adapterName != null) {
                FacebookBridge facebookBridge = FacebookBridge.AdBridge;
                if (facebookBridge != null && facebookBridge.isFacebookAdapter(adapterName)) {
                    overrideAds = true;
                }
            }
        } catch (Throwable ignored) {
        }
        return overrideAds;
    }

    /**
     * Null when no ADM ad is held or it has no response info, and every mediation check then
     * answers false.
     */
    private String getMediationAdapterName() {
        ResponseInfo info = null;
        if (admInterstitial != null) {
            info = admInterstitial.getResponseInfo();
        }
        return info != null ? info.getMediationAdapterClassName() : null;
    }

    private boolean isUnityOrFacebookMediation() {
        boolean result = false;
        try {
            final String adapterName = getMediationAdapterName();
            if (adapterName != null) {
                UnityBridge unityBridge = UnityBridge.AdBridge;
                boolean isUnity = unityBridge != null && unityBridge.isUnityAdapter(adapterName);
                boolean isFacebook = false;
                if (!isUnity) {
                    FacebookBridge facebookBridge = FacebookBridge.AdBridge;
                    isFacebook = facebookBridge != null && facebookBridge.isFacebookAdapter(adapterName);
                }
                result = isUnity || isFacebook;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * With clickLimit at 5, a stored count of 6 exceeds it and a count of 5 does not, because the
     * comparison is strict. A limit of 0 or less turns the check off without reading storage.
     */
    private boolean isClickLimitExceeded(AdNetwork network) {
        int counts = 0;
        if (AdSettings.clickLimit > 0) {
            AdStat stat = adStats.get(getAppContext(), getUnitId(network));
            if (stat != null) {
                counts = stat.getClicks();
            }
        }
        return AdSettings.clickLimit > 0 && counts > AdSettings.clickLimit;
    }

    /**
     * Same rule as the click check, against impressionLimit and the stored impression count for
     * this network's unit id.
     */
    private boolean isImpressionLimitExceeded(AdNetwork network) {
        int counts = 0;
        if (AdSettings.impressionLimit > 0) {
            AdStat stat = adStats.get(getAppContext(), getUnitId(network));
            if (stat != null) {
                counts = stat.getImpressions();
            }
        }
        return AdSettings.impressionLimit > 0 && counts > AdSettings.impressionLimit;
    }

    private boolean isUnityMediation() {
        boolean result = false;
        try {
            final String adapterName = getMediationAdapterName();
            if (adapterName != null) {
                UnityBridge unityBridge = UnityBridge.AdBridge;
                result = unityBridge != null && unityBridge.isUnityAdapter(adapterName);
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    private void logLoadStart(AdNetwork net) {
        logLoad(net, true);
    }

    /**
     * Builds the message only when logging is on, and swallows any throw so logging can never
     * break a load.
     */
    private void logLoad(AdNetwork network, boolean beginning) {
        if (AdLogger.isEnabled()) {
            try {
                AdLogger.log((beginning ? "Interstitial is loading" : "Interstitial has been loaded")
                        + " [net: " + network.name()
                        + ", current index: " + loadIndex
                        + "/" + adConfig.getCount(true)
                        + ", list: " + adConfig.describe(true) + "]");
            } catch (Throwable ignored) {
            }
        }
    }

    private void loadMadInstance() {
        if (madInterstitial != null) {
            try {
                logLoadStart(AdNetwork.MAD);
                // The result arrives in madCallback.onAdLoaded or onAdLoadFailed.
                madInterstitial.startLoading();
            } catch (Throwable t) {
                eventDispatcher.onFailed(AdNetwork.MAD, t.getMessage());
            }
        } else {
            eventDispatcher.onFailed(AdNetwork.MAD, "Interstitial must be not null");
        }
    }

    private String clickLimitMessage() {
        return "Can't load ad. The number of clicks in the day exceeded (" + AdSettings.clickLimit + ")";
    }

    private String impressionLimitMessage() {
        return "Can't load ad. The number of impressions in the day exceeded (" + AdSettings.impressionLimit + ")";
    }

    private void loadPangleInstance() {
        // Loads are refused until PangleInterstitial reports successful initialisation. The
        // refusal goes through onFailed, so the next network is tried.
        if (PangleInterstitial.isInitSuccess()) {
            try {
                logLoadStart(AdNetwork.PANGLE);
                // The held instance is replaced before loading. A failed load clears it, so a
                // half-loaded instance is never shown because readiness checks call isLoaded.
                pangleInterstitial = PangleInterstitial.newInstance();
                if (pangleInterstitial != null) {
                    pangleInterstitial.loadAd(pangleLoadCallback);
                } else {
                    eventDispatcher.onFailed(AdNetwork.PANGLE, "PdleInterstitialAd.newInstance() return null");
                }
            } catch (Throwable t) {
                eventDispatcher.onFailed(AdNetwork.PANGLE, t.getMessage());
            }
        } else {
            eventDispatcher.onFailed(AdNetwork.PANGLE, "Please exec PAGSdk.init() before load ad");
        }
    }

    @Override
    public boolean isAdLoaded() {
        // && binds tighter than ||, so this is true when an ADM ad is held, or when a PANGLE
        // instance is held and reports loaded. MAD readiness is checked separately by
        // isMadAdLoaded.
        return admInterstitial != null || pangleInterstitial != null && pangleInterstitial.isLoaded();
    }

    public boolean isMadAdLoaded() {
        return madInterstitial != null && madInterstitial.isAdReady();
    }

    public Context getAppContext() {
        return resolveContext(null);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public boolean isIntervalElapsed(int lastContentInterval) {
        // Requires the gap since lastShowTime to reach interval plus lastContentInterval, in the
        // same units as currentTimeMillis. With interval 30000 and lastContentInterval 5000,
        // showing is allowed 35000 ms after the last load, open or impression.
        return lastShowTime > 0L && System.currentTimeMillis() - lastShowTime >= AdSettings.interval + lastContentInterval;
    }

    private void notifyFailure(AdNetwork network) {
        // Failures while the device reports no network are not recorded, so being offline does not
        // throttle later loads.
        if (NetworkAvailability.isAvailable(getAppContext())) {
            loadLimiter.record(network, getUnitId(network));
        }
    }

    private void notifyLoaded(AdNetwork network) {
        loadLimiter.reset(network, getUnitId(network));
    }

    private void autoReloadIfNeeded() {
        // Runs only when no ADM or PANGLE ad is held, auto-reload is on, no load is in progress,
        // and a display callback exists and allows showing. isReady returns false when
        // displayCallback is null, while canShow returns true.
        if (!isAdLoaded() && autoReload && !loading.get() && eventDispatcher.isReady()) {
            loadIndex = 0;
            getMainHandler().post(this::loadNextNetwork);
        }
    }

    @Override
    public void onShowAd(final Activity activity, final DisplayCallback callback, final boolean notify, final List<AdNetwork> whitelist) {
        // notify false, ads restricted or nothing ready all end in a direct failed-then-closed
        // callback, with no reload attempted.
        if (notify && !AdRestrictions.isRestricted(resolveContext(activity)) && (isAdLoaded() || isMadAdLoaded())) {
            displayCallback = callback;
            showFromList(activity, whitelist);
        } else if (callback != null) {
            callback.onAdFailed(AdNetwork.NONE, "The Ad not loaded or Not allowed to display");
            callback.onAdClosed(AdNetwork.NONE);
        }
    }

    @Override
    public void onShowAdWithInterval(final Activity activity, final DisplayCallback callback, final int lastContentInterval, final List<AdNetwork> whitelist) {
        // The interval gate runs before any ready or restriction check. When it blocks, the caller
        // gets failed and closed, and the cause is not distinguished.
        if (isIntervalElapsed(lastContentInterval)) {
            onShowAd(activity, callback, true, whitelist);
        } else if (callback != null) {
            callback.onAdFailed(AdNetwork.NONE, "The Ad not allowed to display");
            callback.onAdClosed(AdNetwork.NONE);
        }
    }

    @Override
    public void loadAd(Context context, LoadCallback callback) {
        // Stored first, so even the early failures below are reported to this callback.
        loadCallback = callback;
        // When the blocked-app detector reports its app installed, the load fails at once and no
        // network is tried.
        if (BlockedAppCheck.detector.isInstalled()) {
            if (AdLogger.isEnabled()) {
                AdLogger.logError("PegaX-GAD app installed on device, uninstall it to show ad and get $$");
            }
            eventDispatcher.postLoadFailed(AdNetwork.NONE, "PegaX-GAD app installed on device, uninstall it to show ad and get $$");
            return;
        }
        Context ctx = resolveContext(context);
        if (AdRestrictions.isInvalidRequest(ctx)) {
            if (AdLogger.isEnabled()) {
                AdLogger.logError("Interstitial: Invalid ad request");
            }
            eventDispatcher.postLoadFailed(AdNetwork.NONE, "Interstitial: Invalid ad request");
            return;
        }
        // A held ADM or PANGLE ad satisfies the request immediately. postLoaded also clears the
        // loading flag.
        AdNetwork net = getReadyNetwork();
        if (AdNetwork.isValid(net)) {
            logLoad(net, false);
            eventDispatcher.postLoaded(net);
            return;
        }
        // Only one load chain runs at a time. A second call while loading replaces loadCallback
        // but starts nothing, so the running chain's result goes to the newest callback.
        if (!loading.get()) {
            loading.set(true);
            retryCount = 0;
            // retryCount is reset here, so each loadAd call gets up to one attempt per listed
            // network.
            getMainHandler().post(this::loadNextNetwork);
        } else if (AdLogger.isEnabled()) {
            AdLogger.logError("Interstitial is loading.");
        }
    }

    /**
     * Adds retrying and loadCallback delivery on top of the display events. Its private post
     * methods are called directly by the outer class.
     */
    private class AdRetryDispatcher extends InterstitialEventDispatcher {
        private void dispatchLoadFailed(AdNetwork network, String msg) {
            if (loadCallback != null) {
                try {
                    loadCallback.onLoadFailed(network, msg);
                    // Cleared only after a delivery that did not throw.
                    loadCallback = null;
                } catch (Throwable ignored) {
                }
            }
        }

        private void dispatchLoaded(AdNetwork network) {
            if (loadCallback != null) {
                try {
                    loadCallback.onLoaded(network);
                    loadCallback = null;
                } catch (Throwable ignored) {
                }
            }
        }

        private void postLoadFailed(AdNetwork network, String msg) {
            // Clears the loading flag and retry count before posting, so loadAd can start a new
            // chain at once.
            resetState();
            if (loadCallback != null) {
                getMainHandler().post(() -> dispatchLoadFailed(network, msg));
            }
        }

        private void postLoaded(AdNetwork network) {
            resetState();
            if (loadCallback != null) {
                getMainHandler().post(() -> dispatchLoaded(network));
            }
        }

        @Override
        public void onFailed(AdNetwork network, String msg) {
            super.onFailed(network, msg);
            int maxCount = adConfig.getCount(true);
            // With three networks listed, the first and second failures post a retry of the next
            // network (retryCount 1 and 2). The third makes retryCount 3, which ends the chain
            // with a load failure. With one network there is no retry.
            if (maxCount > 1 && ++retryCount < maxCount) {
                // Posted rather than called directly, so a synchronous failure inside
                // loadNextNetwork does not recurse on the stack.
                getMainHandler().post(() -> retryLoad(InterstitialAdManager.this));
            } else {
                // Reset so the next loadAd starts from the first network with a fresh count.
                loadIndex = 0;
                retryCount = 0;
                postLoadFailed(network, msg);
            }
        }

        @Override
        public void onLoaded(AdNetwork network) {
            super.onLoaded(network);
            // The base onLoaded has already reset the flags and recorded the success with
            // loadLimiter, so this only delivers the result.
            postLoaded(network);
        }

        private static void retryLoad(InterstitialAdManager manager) {
            manager.loadNextNetwork();
        }
    }

    private class InterstitialEventDispatcher {
        private void dispatchClick(AdNetwork network) {
            if (displayCallback != null) {
                try {
                    displayCallback.onAdClicked(network);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        /**
         * displayCallback is cleared after its close is delivered, ending that show session. It
         * stays set if onAdClosed throws.
         */
        private void dispatchDismissed(AdNetwork network) {
            if (displayCallback != null) {
                try {
                    displayCallback.onAdClosed(network);
                    displayCallback = null;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        private void dispatchImpression(AdNetwork network) {
            if (displayCallback != null) {
                try {
                    displayCallback.onAdShown(network);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        private void dispatchFailed(AdNetwork network, String msg) {
            if (displayCallback != null) {
                try {
                    displayCallback.onAdFailed(network, msg);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        /**
         * The post methods check for a callback when posting and the dispatch methods check again
         * when they run, since the callback may be cleared in between.
         */
        private void postClick(AdNetwork network) {
            if (displayCallback != null) {
                getMainHandler().post(() -> dispatchClick(network));
            }
        }

        private void postDismissed(AdNetwork network) {
            if (displayCallback != null) {
                getMainHandler().post(() -> dispatchDismissed(network));
            }
        }

        private void postImpression(AdNetwork network) {
            if (displayCallback != null) {
                getMainHandler().post(() -> dispatchImpression(network));
            }
        }

        private void postFailed(AdNetwork network, String msg) {
            if (displayCallback != null) {
                getMainHandler().post(() -> dispatchFailed(network, msg));
            }
        }

        /**
         * Called by almost every event, so any outcome ends the loading phase and lets loadAd
         * start a new chain.
         */
        void resetState() {
            retryCount = 0;
            loading.set(false);
        }

        /**
         * Requires a display callback to exist, unlike canShow. So auto-reload after a failed show
         * needs a caller still listening.
         */
        boolean isReady() {
            return displayCallback != null && displayCallback.canShow();
        }

        void onClicked(AdNetwork network) {
            if (AdLogger.isEnabled()) {
                AdLogger.log(network.name() + ", Interstitial clicked");
            }
            resetState();
            postClick(network);
        }

        void onClosed(AdNetwork network) {
            int clicks = 0;
            // On each close while a click limit is set, the stored count that isClickLimitExceeded
            // reads for this unit id goes up by one. With a limit of 0 nothing is read or written
            // and the log shows 0.
            if (AdSettings.clickLimit > 0) {
                final String unitId = getUnitId(network);
                clicks = adStats.getClicks(getAppContext(), unitId);
                adStats.saveClicks(getAppContext(), unitId, ++clicks);
            }
            if (AdLogger.isEnabled()) {
                AdLogger.log(network.name() + ", Interstitial closed, click: " + clicks);
            }
            resetState();
            postDismissed(network);
        }

        void onFailed(AdNetwork network, String msg) {
            if (AdLogger.isEnabled()) {
                AdLogger.logError(network.name() + ", Interstitial failed. msg: " + msg);
            }
            // Only logs and records throttling. Retrying is decided by AdRetryDispatcher's
            // override.
            notifyFailure(network);
        }

        void onImpression(AdNetwork network) {
            if (AdLogger.isEnabled()) {
                AdLogger.log(network.name() + ", Interstitial impressions");
            }
            resetState();
            // The impression updates lastShowTime but sends nothing to the display callback. The
            // caller's onAdShown comes from onOpened.
            markShown();
        }

        void onLoaded(AdNetwork network) {
            if (AdLogger.isEnabled()) {
                AdLogger.log(network.name() + ", Interstitial loaded");
            }
            resetState();
            // A successful load also updates lastShowTime, so isIntervalElapsed counts from the
            // last load as well as from the last show.
            markShown();
            notifyLoaded(network);
        }

        void onNotOpened(AdNetwork network, String msg) {
            if (AdLogger.isEnabled()) {
                AdLogger.log(network.name() + ", Interstitial is not opened");
            }
            resetState();
            // Not-opened only sends the failure. The paths that need a close call onClosed
            // themselves.
            postFailed(network, msg);
        }

        void onOpened(AdNetwork network) {
            int imps = 0;
            // Counts an open only for networks under the impression limit and only when a limit is
            // set. The stored count is what isImpressionLimitExceeded compares.
            if (AdSettings.impressionLimit > 0 && AdNetworkChecks.usesImpressionLimit(network)) {
                final String unitId = getUnitId(network);
                imps = adStats.getImpressions(getAppContext(), unitId);
                adStats.saveImpressions(getAppContext(), unitId, ++imps);
            }
            if (AdLogger.isEnabled()) {
                AdLogger.log(network.name() + ", Interstitial opened, imps: " + imps);
            }
            resetState();
            markShown();
            postImpression(network);
        }

        boolean canShow() {
            // A missing display callback counts as allowed, so close handlers can reload after the
            // caller has gone.
            return displayCallback == null || displayCallback.canShow();
        }

        void markShown() {
            lastShowTime = System.currentTimeMillis();
            retryCount = 0;
        }
    }

    /**
     * Declared last, but the callbacks above read this field only when they run, after
     * construction has finished.
     */
    private final AdRetryDispatcher eventDispatcher = new AdRetryDispatcher();
}
