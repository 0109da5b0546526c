package unnamed;

/**
 * Load and show events of one house ad (MAd).
 */
public abstract class MadLoadCallback {
    public void onAdLoaded() {
    }

    public void onAdLoadFailed(String message) {
    }

    public void onAdShown() {
    }

    public void onAdShowFailed(String message) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
