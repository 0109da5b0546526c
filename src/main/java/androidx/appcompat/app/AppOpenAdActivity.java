/*
 * Shows an app-open ad when the user returns to this screen after a pause of at least
 * AdSettings.appOpenDelay, taking the ad from the shared manager or from the static loader.
 * onPause records the pause time unless a launch of another activity was just marked; onResume
 * runs checkAppOpenAd, which then clears the pause state. Every start-activity override marks a
 * launch. Finish, activity-result and permission-result paths set a static skip flag shared by all
 * instances, and the next resume on any instance consumes it. showListener clears the showing flag
 * on close and logs shown and failed events.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppOpenAdLoader;
import unnamed.AdAnalytics;
import unnamed.AdSettings;
import unnamed.DisplayCallback;
import unnamed.LoadCallback;
import unnamed.AppOpenAdManager;
import unnamed.AdNetwork;
import unnamed.ThreadUtils;

public abstract class AppOpenAdActivity extends CleverAdActivity {
    /**
     * Static, so one loader is shared by every instance and created when the class loads.
     */
    private static final AppOpenAdLoader appOpenAd = AppOpenAdLoader.newInstance();
    /**
     * Shared across all instances. It is set by finishing, results, permission results and
     * skipNextAppOpen, and cleared by the next checkAppOpenAd, which then shows nothing.
     */
    private static final AtomicBoolean appOpenSkipped = new AtomicBoolean();
    private static final AppOpenAdManager adManager = AppOpenAdManager.getInstance();
    /**
     * When the manager's load fails, it falls back to loading through the static loader with no
     * callback.
     */
    private final LoadCallback loadListener = new LoadCallback() {
        @Override
        public void onLoadFailed(AdNetwork adNetwork, String message) {
            if (AppOpenAdActivity.appOpenAd != null) {
                AppOpenAdActivity.appOpenAd.loadAd(AppOpenAdActivity.this, null);
            }
        }
    };
    /**
     * Zero means no pause was recorded; it is reset to 0 after each check.
     */
    private long pauseTimestamp;
    private boolean wasPaused;
    private boolean launchingActivity;
    /**
     * Set before showing and cleared on close or when no ad is available; it prevents a second
     * show while one is up.
     */
    private boolean appOpenShowing;
    /**
     * When set, the next markLaunchingActivity stores false instead of true.
     */
    private boolean suppressNextLaunch;
    private final DisplayCallback showListener = new DisplayCallback() {
        @Override
        public void onAdClosed(AdNetwork adNetwork) {
            AppOpenAdActivity.this.appOpenShowing = false;
        }

        @Override
        public void onAdFailed(AdNetwork adNetwork, String message) {
            AppOpenAdActivity.this.logAdLoadFailure(adNetwork, message);
        }

        @Override
        public void onAdShown(AdNetwork adNetwork) {
            AppOpenAdActivity.this.logAdDisplayed(adNetwork);
        }
    };

    protected boolean shouldShowAppOpen() {
        return true;
    }

    private boolean isAppOpenSkipped() {
        return appOpenSkipped.get();
    }

    private void showAppOpenAd(boolean fromManager) {
        try {
            if (fromManager) {
                adManager.showAd(this, this.showListener);
            } else {
                appOpenAd.show(this, this.showListener);
            }
        } catch (Throwable ignored) {
        }
    }

    private void loadAppOpenAd() {
        adManager.loadAd(this, this.loadListener);
    }

    /**
     * The skip flag is set before the callback runs, so returning from a result screen shows no
     * ad.
     */
    private <O> void deliverResult(ActivityResultCallback<O> callback, O result) {
        skipNextAppOpen();
        if (callback != null) {
            callback.onActivityResult(result);
        }
    }

    // Shows an app-open ad when returning after a long enough pause, or preloads one if none is ready.
    private void checkAppOpenAd() {
        if (shouldShowAppOpen()) {
            // Consumes the skip, so this resume shows nothing and loads nothing.
            if (isAppOpenSkipped()) {
                setAppOpenSkipped(false);
            } else {
                boolean managerHasAd = adManager.isAdAvailable();
                AppOpenAdLoader loader = appOpenAd;
                boolean loaderHasAd = loader != null && loader.isLoaded();
                // The manager takes priority: if it has an ad, that ad is shown even when the
                // loader also has one.
                if (managerHasAd || loaderHasAd) {
                    boolean elapsed;
                    long minDelay = AdSettings.appOpenDelay;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Example: appOpenDelay 3000, paused at t and resumed at t+5000 gives elapsed
                    // true. A timestamp of 0, as after a marked launch, always gives false.
                    if (this.pauseTimestamp > 0) {
                        elapsed = currentTimeMillis - this.pauseTimestamp >= minDelay;
                    } else {
                        elapsed = false;
                    }
                    if (elapsed && !this.appOpenShowing && this.wasPaused && !this.launchingActivity) {
                        this.appOpenShowing = true;
                        if (ThreadUtils.isMainThread()) {
                            showAppOpenAd(managerHasAd);
                        } else {
                            // managerHasAd is effectively final, so the posted task uses the
                            // source chosen now.
                            postOnUiSafely(() -> showAppOpenAd(managerHasAd));
                        }
                    }
                } else {
                    this.appOpenShowing = false;
                    // Preloading happens only when nothing is available and the setting allows it,
                    // and always on the main thread.
                    if (AdSettings.appOpenPreloadEnabled) {
                        Runnable loadRunnable = this::loadAppOpenAd;
                        if (ThreadUtils.isMainThread()) {
                            loadRunnable.run();
                        } else {
                            postOnUiSafely(loadRunnable);
                        }
                    }
                }
            }
        }
        // Cleared on every resume, whichever branch ran, so each check needs a fresh pause.
        this.wasPaused = false;
        this.launchingActivity = false;
        this.pauseTimestamp = 0L;
    }

    private void setAppOpenSkipped(boolean skipped) {
        appOpenSkipped.set(skipped);
    }

    @Override
    public void finish() {
        // This and the other finish overrides set the skip flag, so the screen resumed next does
        // not show an ad.
        setAppOpenSkipped(true);
        super.finish();
    }

    @Override
    public void finishActivity(int requestCode) {
        setAppOpenSkipped(true);
        super.finishActivity(requestCode);
    }

    @Override
    @Deprecated
    public void finishActivityFromChild(Activity activity, int requestCode) {
        setAppOpenSkipped(true);
        super.finishActivityFromChild(activity, requestCode);
    }

    @Override
    public void finishAffinity() {
        setAppOpenSkipped(true);
        super.finishAffinity();
    }

    @Override
    public void finishAfterTransition() {
        setAppOpenSkipped(true);
        super.finishAfterTransition();
    }

    @Override
    public void finishAndRemoveTask() {
        setAppOpenSkipped(true);
        super.finishAndRemoveTask();
    }

    @Override
    @Deprecated
    public void finishFromChild(Activity activity) {
        setAppOpenSkipped(true);
        super.finishFromChild(activity);
    }

    protected void logAdDisplayed(AdNetwork adNetwork) {
        if (isAdAllowed()) {
            AdAnalytics.logAppOpenShown(this, getClass());
        }
    }

    protected void logAdLoadFailure(AdNetwork adNetwork, String message) {
        if (isAdAllowed()) {
            AdAnalytics.logAppOpenFailed(this, getClass(), message);
        }
    }

    /**
     * Lets the next start-activity call count as a normal exit, so the pause time is recorded and
     * an ad may appear on return.
     */
    public void markNextLaunchSuppressed() {
        this.suppressNextLaunch = true;
    }

    protected void markLaunchingActivity(boolean launching) {
        boolean value;
        if (this.suppressNextLaunch) {
            value = false;
        } else {
            value = launching;
        }
        // Example: after markNextLaunchSuppressed, startActivity stores false here and clears the
        // suppression for later calls.
        this.launchingActivity = value;
        this.suppressNextLaunch = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returning with a result counts as internal navigation, so the next resume skips the ad.
        setAppOpenSkipped(true);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.wasPaused = false;
        this.launchingActivity = false;
        this.appOpenShowing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When a launch was marked, pauseTimestamp stays 0, so the next resume shows no ad even
        // though wasPaused is true.
        this.wasPaused = true;
        if (!this.launchingActivity) {
            this.pauseTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        setAppOpenSkipped(true);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs after super.onResume, so the parent classes handle the resume first.
        checkAppOpenAd();
    }

    @Override
    public void startActivities(Intent[] intents) {
        // This and the other start overrides mark a launch before delegating, so onPause does not
        // record a pause time for the user's own navigation.
        markLaunchingActivity(true);
        super.startActivities(intents);
    }

    @Override
    public void startActivity(Intent intent) {
        markLaunchingActivity(true);
        super.startActivity(intent);
    }

    @Override
    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode) {
        markLaunchingActivity(true);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    @Deprecated
    public void startActivityFromChild(Activity activity, Intent intent, int requestCode, Bundle options) {
        markLaunchingActivity(true);
        super.startActivityFromChild(activity, intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        markLaunchingActivity(true);
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        markLaunchingActivity(true);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public boolean startNextMatchingActivity(Intent intent, Bundle options) {
        markLaunchingActivity(true);
        return super.startNextMatchingActivity(intent, options);
    }

    public <I, O> ActivityResultLauncher<I> registerForAdResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Wraps the callback so each result also sets the skip flag before it is delivered.
        return registerForActivityResult(contract, getActivityResultRegistry(), result -> deliverResult(callback, result));
    }

    public void skipNextAppOpen() {
        setAppOpenSkipped(true);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        markLaunchingActivity(true);
        super.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        markLaunchingActivity(true);
        super.startActivity(intent, options);
    }

    @Override
    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        markLaunchingActivity(true);
        super.startActivityForResult(intent, requestCode, options);
    }
}
