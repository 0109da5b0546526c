/*
 * Interface only; implementations decide how containers are filled and when an interstitial may
 * show. The lifecycle methods take a finishing flag plus either the activity's ad containers keyed
 * by string or a state Bundle. With these, ads can pause, resume, release or persist their state
 * together with the activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * What an AdActivity asks of its ads: banner and native loads into containers, interstitial loads
 * and shows, and the activity's lifecycle.
 */
public interface AdDisplay {
    void loadNativeLarge(ViewGroup container, AdRequest request);

    void loadNativeBanner(ViewGroup container, AdRequest request);

    void loadBanner(ViewGroup container, AdRequest request);

    void loadInterstitial(Activity activity, boolean autoReload, LoadCallback callback);

    boolean isAdLoaded();

    boolean isAdReady();

    boolean canShowInterstitial(int delay);

    /**
     * One call takes two gates: a minimum interval in seconds and an every-Nth count. How they
     * combine is left to the implementation.
     */
    boolean canShowAd(int intervalSeconds, int everyNth);

    void showInterstitial(Activity activity, DisplayCallback callback, boolean allowed, List<AdNetwork> networks);

    /**
     * Same shape as showInterstitial, but it takes a delay value in place of the allowed flag.
     */
    void showInterstitialDelayed(Activity activity, DisplayCallback callback, int delay, List<AdNetwork> networks);

    void showAdOfTypes(Activity activity, DisplayCallback callback, List<AdNetwork> networks);

    void onActivityPaused(boolean finishing, Map<String, ViewGroup> containers);

    void onActivityResumed(boolean finishing, Map<String, ViewGroup> containers);

    void onActivityDestroyed(boolean finishing, Map<String, ViewGroup> containers);

    void onActivitySaveState(boolean finishing, Bundle bundle);

    void onActivityRestoreState(boolean finishing, Bundle bundle);
}
