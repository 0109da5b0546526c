/*
 * Contract for an interstitial source. It covers setup through init and preload, forwarding of
 * activity lifecycle calls, load-state checks, and several show entry points that take a
 * DisplayCallback and a network list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * An interstitial source that walks the configured networks.
 */
public interface AdProvider {
    void preload(Context context);

    void init(Context context, List<AdNetwork> networks);

    void setAutoReload(boolean reload);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void showAd(Activity activity, DisplayCallback callback, List<AdNetwork> whitelist);

    boolean isAdLoaded();

    /**
     * A separate loaded check for the MAD network, alongside the general isAdLoaded.
     */
    boolean isMadAdLoaded();

    boolean isIntervalElapsed(int lastContentInterval);

    void onShowAd(Activity activity, DisplayCallback callback, boolean notify, List<AdNetwork> whitelist);

    void onShowAdWithInterval(Activity activity, DisplayCallback callback, int lastContentInterval, List<AdNetwork> whitelist);

    void loadAd(Context context, LoadCallback callback);
}
