package unnamed;

/**
 * Events of one full-screen ad show. A failure is always followed by a close, so callers go on in
 * onAdClosed.
 */
public abstract class DisplayCallback {
    public void onAdShown(AdNetwork network) {
    }

    public void onAdClosed(AdNetwork network) {
    }

    public void onAdFailed(AdNetwork network, String message) {
    }

    public void onAdClicked(AdNetwork network) {
    }

    /**
     * False stops the provider from reloading after this show.
     */
    public boolean canShow() {
        return true;
    }
}
