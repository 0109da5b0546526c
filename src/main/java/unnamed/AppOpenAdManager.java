/*
 * A single instance created at class load wraps one AppOpenAdLoader. Every screen therefore shares
 * the same loaded ad and the same loading flag.
 */
package unnamed;

import android.app.Activity;

/**
 * The app-wide app-open ad: one loader shared by every screen.
 */
public class AppOpenAdManager {
    private static final AppOpenAdManager instance = new AppOpenAdManager();

    private final AppOpenAdLoader loader = AppOpenAdLoader.newInstance();

    public static AppOpenAdManager getInstance() {
        return instance;
    }

    public boolean isAdAvailable() {
        return loader.isLoaded();
    }

    public void loadAd(Activity activity, LoadCallback callback) {
        loader.loadAd(activity, callback);
    }

    public void showAd(Activity activity, DisplayCallback callback) {
        loader.show(activity, callback);
    }
}
