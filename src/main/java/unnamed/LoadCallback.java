package unnamed;

/**
 * The outcome of one ad load.
 */
public abstract class LoadCallback {
    public void onLoaded(AdNetwork network) {
    }

    public void onLoadFailed(AdNetwork network, String message) {
    }
}
