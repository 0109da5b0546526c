package androidx.appcompat.app;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import unnamed.AdLoader;
import unnamed.AdNetwork;
import unnamed.AdSettings;
import unnamed.DisplayCallback;
import unnamed.InterstitialAdManager;

/**
 * The splash base: starts the splash load when created and holds the backup interstitial. It is
 * not an AdActivity, so no interstitial preload or app-open ad runs on the splash.
 */
public abstract class SplashAdActivity extends AppCompatActivity {
    private static boolean adsInitialised;
    private final Random random = new Random();

    protected AdLoader backupAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSplashLoad();
    }

    /**
     * Starts the splash's ad loads; nothing here.
     */
    protected void startSplashLoad() {
    }

    /**
     * The splash is done: the next screen opens.
     */
    protected void onSplashComplete() {
        openNextScreen();
    }

    protected void openNextScreen() {
        onAdFinished();
    }

    protected abstract void onAdFinished();

    /**
     * The networks to set up, in order.
     */
    protected List<AdNetwork> getAdNetworks() {
        return Arrays.asList(AdNetwork.ADM, AdNetwork.PANGLE, AdNetwork.MAD);
    }

    /**
     * Sets up the interstitial network order once per process.
     */
    protected void initAdsOnce() {
        if (!adsInitialised) {
            adsInitialised = true;
            InterstitialAdManager.getInstance(this).init(this, getAdNetworks());
        }
    }

    /**
     * Runs the task on the UI thread while the splash is alive.
     */
    public void runTask(Runnable task) {
        runOnUiThread(() -> {
            if (!isFinishing() && !isDestroyed()) {
                task.run();
            }
        });
    }

    protected String getBackupAdId() {
        return AdSettings.admUnitId;
    }

    /**
     * True with a chance of about one in divisor, drawn from range values.
     */
    protected boolean checkRatio(int range, int divisor) {
        return range > 0 && divisor > 0 && random.nextInt(range) < range / divisor;
    }

    protected boolean shouldSaveShowResult() {
        return true;
    }

    /**
     * The backup interstitial is loaded.
     */
    public boolean canShowAd() {
        return backupAdLoader != null && backupAdLoader.isLoaded();
    }

    protected void showBackupAd(DisplayCallback callback) {
        if (backupAdLoader != null) {
            backupAdLoader.show(callback);
        } else {
            notifyAdError(callback, "Backup ad was not loaded");
        }
    }

    /**
     * A failure, then a close, so the splash moves on.
     */
    protected void notifyAdError(DisplayCallback callback, String message) {
        if (callback != null) {
            callback.onAdFailed(AdNetwork.NONE, message);
            callback.onAdClosed(AdNetwork.NONE);
        }
    }
}
