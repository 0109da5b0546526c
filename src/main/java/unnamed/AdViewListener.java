package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Events of one banner or native request into a container.
 */
public abstract class AdViewListener {
    public void onAdRequest(String unitId) {
    }

    public void onAdLoaded(AdNetwork network, ViewGroup container, View adView) {
    }

    public void onAdFailed(AdNetwork network, ViewGroup container, String message) {
    }

    public void onAdClicked(AdNetwork network, ViewGroup container) {
    }
}
