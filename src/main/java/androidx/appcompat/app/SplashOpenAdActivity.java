/*
 * Shows a splash-screen ad once loading settles or a timeout runs out, then hands control to the
 * subclass. startSplashLoad queues loadSplashAd, which starts the primary load on the shared
 * AppOpenAdManager and a backup load on a new AdLoader, then starts a ValueAnimator used only as a
 * timer. The load listeners set primaryAdFailed and backupAdFailed, and every animator frame
 * checks these flags with hasAdLoaded and canShowAd to cancel the timer early. Cancelling or
 * ending the timer passes showAdRunnable to runTask; it shows the primary ad, else the backup ad,
 * else calls onAdFinished.
 */
package androidx.appcompat.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.NetworkAvailability;
import unnamed.AdSettings;
import unnamed.DeviceChecks;
import unnamed.AdPreferences;
import unnamed.RemoteConfig;
import unnamed.AppOpenAdManager;
import unnamed.AdNetworkChecks;
import unnamed.DisplayCallback;
import unnamed.AdRestrictions;
import unnamed.LoadCallback;
import unnamed.Prefs;
import unnamed.AdNetwork;
import unnamed.AdLoader;
import unnamed.AppOpenAdLoader;

public abstract class SplashOpenAdActivity extends SplashAdActivity {

    // ====================== ManagerAds ======================
    private final AppOpenAdManager adManager = AppOpenAdManager.getInstance();
    /**
     * Set to true by onAdResult when a shown ad reports onAdShown.
     */
    private boolean interstitialShown;

    /**
     * A failed load sets primaryAdFailed to true and a successful one clears it. While
     * primaryAdFailed is true, hasAdLoaded reports false.
     */
    private final LoadCallback openAdRetryListener = new LoadCallback() {

        @Override
        public void onLoadFailed(AdNetwork network, String err) {
            primaryAdFailed = true;
        }

        @Override
        public void onLoaded(AdNetwork network) {
            primaryAdFailed = false;
        }
    };

    /**
     * Reset to false before each primary load and written by both primary load listeners; while
     * true, hasAdLoaded reports false.
     */
    private boolean primaryAdFailed;
    /**
     * Secondary source for the primary tier; it is loaded only from managerLoadListener when
     * preloading is enabled.
     */
    private final AppOpenAdLoader openAd = AppOpenAdLoader.newInstance();

    // ====================== Animation & Handler ======================
    private ValueAnimator timeoutAnimator;

    /**
     * When the manager load fails and isPreloadEnabled is true (false by default), openAd is
     * loaded instead of marking failure, so primaryAdFailed stays false until that second load
     * also fails.
     */
    private final LoadCallback managerLoadListener = new LoadCallback() {

        @Override
        public void onLoadFailed(AdNetwork network, String err) {
            if (isPreloadEnabled() && openAd != null && !openAd.isLoaded()) {
                openAd.loadAd(SplashOpenAdActivity.this, openAdRetryListener);
            } else {
                primaryAdFailed = true;
            }
        }

        @Override
        public void onLoaded(AdNetwork network) {
            primaryAdFailed = false;
        }
    };

    /**
     * Both flags true means neither source can still produce an ad, so the timer need not wait.
     */
    public boolean haveBothAdsFailed() {
        return primaryAdFailed && backupAdFailed;
    }

    /**
     * Runs on every timer frame; cancelling ends the timer, and the end listener then runs
     * showAdRunnable. Until shouldShowAdNow is true, it waits for both loads to settle. After
     * that, one failure plus the other source being ready is enough. Example: the primary fails at
     * 5 s and the backup is ready; the timer keeps running until 40 s after the first
     * hasElapsedSeconds call, then cancels. Exceptions are swallowed, which leaves the timer
     * running to its natural end.
     */
    private void cancelIfAdReady(ValueAnimator animation) {
        try {
            if (hasAdLoaded() && canShowAd()) {
                animation.cancel();
                return;
            }
            if (haveBothAdsFailed()) {
                animation.cancel();
                return;
            }
            if (!shouldShowAdNow()) {
                return;
            }
            if (primaryAdFailed && canShowAd()) {
                animation.cancel();
                return;
            }
            if (backupAdFailed && hasAdLoaded()) {
                animation.cancel();
            }
        } catch (Throwable ignore) {}
    }
    /**
     * Reset in loadSplashAd and set by backupAdLoadListener; while true, canShowAd returns false.
     */
    private boolean backupAdFailed;

    // ====================== State ======================
    private long startTimeMillis;

    private final LoadCallback backupAdLoadListener = new LoadCallback() {

        @Override
        public void onLoadFailed(AdNetwork network, String err) {
            backupAdFailed = true;
        }

        @Override
        public void onLoaded(AdNetwork network) {
            backupAdFailed = false;
        }
    };

    /**
     * Writes the string "true" under the same key that wasFirstAdShown reads, and only while the
     * network is available.
     */
    private void markFirstAdShown() {
        if (NetworkAvailability.isAvailable(this)) {
            Prefs.putString(this, "FIRST_AD_SHOWED", "true");
        }
    }

    /**
     * Tears down any earlier timer first, removing its listeners before cancel, so its end
     * callback cannot run showAdRunnable a second time. The animated values go from 0 to
     * timeoutMillis but are never read; only the frame ticks and the end event matter.
     */
    private void startTimeout(long timeoutMillis) {
        if (timeoutAnimator != null) {
            try {
                timeoutAnimator.removeAllUpdateListeners();
                timeoutAnimator.removeAllListeners();
                timeoutAnimator.cancel();
            } catch (Throwable ignored) {
            }
            timeoutAnimator = null;
        }

        timeoutAnimator = ValueAnimator.ofInt(0, (int) timeoutMillis)
                .setDuration(timeoutMillis);

        timeoutAnimator.addUpdateListener(animation -> cancelIfAdReady(animation));

        // onAnimationEnd runs on a natural end and also after cancel, so both routes reach
        // showAdRunnable.
        timeoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runTask(showAdRunnable);
            }
        });

        timeoutAnimator.start();
    }

    /**
     * Runnable chính của splash để xử lý logic show quảng cáo open ads khi splash màn đầu.
     */
    private final Runnable showAdRunnable = new Runnable() {

        // On close it forwards to tier2Listener, so a primary ad also ends in onAdFinished. On
        // show it records TIER1_ONLY and marks the first ad as shown.
        private final DisplayCallback tier1Listener = new DisplayCallback() {
            @Override
            public void onAdClosed(AdNetwork network) {
                tier2Listener.onAdClosed(network);
            }

            @Override
            public void onAdShown(AdNetwork network) {
                SplashOpenAdActivity.this.onAdResult(network, ShowMode.TIER1_ONLY);
                SplashOpenAdActivity.this.markFirstAdShown();
            }
        };

        // The close path of both listeners ends here in onAdFinished; on show it records
        // TIER2_ONLY.
        private final DisplayCallback tier2Listener = new DisplayCallback() {
            @Override
            public void onAdClosed(AdNetwork network) {
                SplashOpenAdActivity.this.onAdFinished();
            }

            @Override
            public void onAdShown(AdNetwork network) {
                SplashOpenAdActivity.this.onAdResult(network, ShowMode.TIER2_ONLY);
                SplashOpenAdActivity.this.markFirstAdShown();
            }
        };

        // Never reset, so the body of run executes at most once per activity, even if runTask runs
        // it again later.
        private boolean running = false;

        @Override
        public synchronized void run() {
            if (running) return;
            running = true;

            try {
                // ================== TIER1 ==================
                if (hasAdLoaded()) {
                    showSplashAd(tier1Listener, ShowMode.TIER1_ONLY);
                    return;
                }
                // ================== Check backup (TIER2) ==================
                if (canShowAd()) {
                    // pass is false only when both groups hold: the first ad was already shown or
                    // AdRestrictions.check is true, and ADB is enabled or checkRatio(100, 2) is
                    // false. Example: no first ad shown yet and AdRestrictions.check false gives
                    // pass true whatever the second group says.
                    final boolean pass = !((wasFirstAdShown()
                            || AdRestrictions.check(SplashOpenAdActivity.this))
                            && (DeviceChecks.isAdbEnabled(SplashOpenAdActivity.this)
                            || !checkRatio(100, 2)));

                    if (pass) {
                        showSplashAd(tier2Listener, ShowMode.TIER2_ONLY);
                        return;
                    }
                    onAdFinished();
                } else {
                    onAdFinished();
                }

            } catch (Throwable ignored) {
                // Any exception while deciding still finishes the splash, so the user is not left
                // on it.
                onAdFinished();
            }
        }
    }; // end of showAdRunnable

    // mode send all open ad (from prioritiy id to backup id if not loaded)
    public void showSplashAd(DisplayCallback adCallback, @ShowMode int mode) {
        // isFirstOpenApp writes its flag when it returns true; because of short-circuit
        // evaluation, that flag is used up only for tier-one users. notifyAdError reports failure
        // and then closure, so the caller's onAdClosed still runs.
        if (AdSettings.isTierOneUser() && isFirstOpenApp()) {
            notifyAdError(adCallback, "Users at tier 1: ad was loaded but no display on the first time you open launcher app");
            return;
        }

        if (mode == ShowMode.TIER2_ONLY) {
            showBackupAd(adCallback);
        } else if (mode == ShowMode.TIER1_ONLY) {
            // Tries the manager first, then openAd; if neither has an ad, it reports a failure and
            // a close with ADM.
            if (adManager.isAdAvailable()) {
                adManager.showAd(this, adCallback);
            } else if (openAd != null && openAd.isLoaded()) {
                openAd.show(this, adCallback);
            } else {
                // Failure paths call onAdFailed and then onAdClosed, so callers that continue in
                // onAdClosed still move on.
                if (adCallback != null) {
                    adCallback.onAdFailed(AdNetwork.ADM, "ad was not loaded");
                    adCallback.onAdClosed(AdNetwork.ADM);
                }
            }
        } else if (mode == ShowMode.BOTH) {
            // BOTH tries the manager, then the backup, then openAd, and reports DEFAULT when none
            // is ready.
            if (adManager.isAdAvailable()) {
                adManager.showAd(this, adCallback);
            } else if (canShowAd()) {
                showBackupAd(adCallback);
            } else if (openAd != null && openAd.isLoaded()) {
                openAd.show(this, adCallback);
            } else {
                if (adCallback != null) {
                    adCallback.onAdFailed(AdNetwork.DEFAULT, "ad was not loaded");
                    adCallback.onAdClosed(AdNetwork.DEFAULT);
                }
            }
        } else {
            if (adCallback != null) {
                adCallback.onAdFailed(AdNetwork.ADM, "showMode not correct");
                adCallback.onAdClosed(AdNetwork.ADM);
            }
        }
    }


    /**
     * Saves whether the shown ad came from tier 1, but only when shouldSaveShowResult allows it.
     */
    protected void onAdResult(AdNetwork network, int mode) {
        interstitialShown = true;
        if (shouldSaveShowResult()) {
            AdPreferences.saveShowResult(this, mode == ShowMode.TIER1_ONLY);
        }
    }

    /**
     * Loads the open ad and the backup ad, then starts the timeout.
     */
    private void loadSplashAd() {
        initAdsOnce();

        // Reloads the primary only when no ad is cached, clearing the failure flag so a stale
        // failure does not block hasAdLoaded. The backup gets a fresh loader each time.
        if (!adManager.isAdAvailable()) {
            primaryAdFailed = false;
            adManager.loadAd(this, managerLoadListener);
        }

        backupAdFailed = false;
        backupAdLoader = new AdLoader(this);
        backupAdLoader.load(this, getBackupAdId(),
                backupAdLoadListener);

        if (isTimeoutEnabled()) {
            final long timeoutMs = getTimeoutMillis();
            // A negative timeout falls back to 120000 ms. Zero is passed through, which gives a
            // zero-length timer that ends almost at once.
            startTimeout(timeoutMs < 0 ? 120000L : timeoutMs);
        }
    }

    // ====================== State ======================
    public boolean hasAdLoaded() {
        // A recorded failure wins even if the manager still reports an available ad.
        if (primaryAdFailed) return false;
        if (adManager.isAdAvailable()) {
            return true;
        }
        return openAd != null && openAd.isLoaded();
    }

    protected boolean shouldShowAdNow() {
        // True once more than 40 s have passed since the first hasElapsedSeconds call, or when the
        // remote flag is enabled.
        return hasElapsedSeconds(40) || RemoteConfig.getInstance().isEnabled();
    }

    // ====================== Lifecycle ======================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The timeout goes with the splash: its listeners are removed before the cancel, so the end
     * callback does not run the show logic.
     */
    @Override
    protected void onDestroy() {
        if (timeoutAnimator != null) {
            timeoutAnimator.removeAllUpdateListeners();
            timeoutAnimator.removeAllListeners();
            timeoutAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * The first call only stamps the start, so with positive seconds it returns false. Example:
     * seconds = 40 becomes true once more than 40000 ms have passed. A start time of zero or less
     * counts as elapsed.
     */
    protected boolean hasElapsedSeconds(int seconds) {

        if (startTimeMillis == 0L) {
            startTimeMillis = System.currentTimeMillis();
        }

        long nowMs = System.currentTimeMillis();

        return (startTimeMillis <= 0L) || (nowMs - startTimeMillis) > seconds * 1000L;
    }

    protected boolean wasFirstAdShown() {
        return Prefs.getBoolean(this, "FIRST_AD_SHOWED", false);
    }

    @Override
    public boolean canShowAd() {
        // A failed backup load blocks the superclass check entirely.
        if (backupAdFailed) return false;
        return super.canShowAd();
    }

    @Override
    protected void startSplashLoad() {
        runTask(() -> loadSplashAd());
    }

    @Override
    protected void onSplashComplete() {
        // Runs the network bookkeeping before leaving the splash for the next screen.
        AdNetworkChecks.onSplashFinished(this);
        openNextScreen();
    }

    /**
     * Called when no ad is shown, after a shown ad closes, and when a show attempt fails.
     */
    protected abstract void onAdFinished();

    /**
     * Reads FIRST_OPEN_APP with a default of true and, when true, writes false before returning
     * true, so each call uses up the flag.
     */
    protected boolean isFirstOpenApp() {
        if (Prefs.getBoolean(this, "FIRST_OPEN_APP", true)) {
            Prefs.putString(this, "FIRST_OPEN_APP", "false");
            return true;
        }
        return false;
    }

    /**
     * Override to change the timer length; a negative value makes loadSplashAd use 120000 ms.
     */
    protected long getTimeoutMillis() {
        return 120000L;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ShowMode.TIER1_ONLY, ShowMode.TIER2_ONLY, ShowMode.BOTH})
    public @interface ShowMode {
        int TIER1_ONLY = 1;
        int TIER2_ONLY = 2;
        int BOTH = 3;
    }

    protected boolean isTimeoutEnabled() {
        return true;
    }

    protected boolean isPreloadEnabled() {
        return false;
    }

    @Override
    protected void notifyAdError(DisplayCallback callback, String error) {
        if (callback != null) {
            try {
                callback.onAdFailed(AdNetwork.ADM, error);
                callback.onAdClosed(AdNetwork.ADM);
            } catch (Throwable ignored) {
            }
        }
    }
}
