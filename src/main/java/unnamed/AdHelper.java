package unnamed;

/**
 * Ad steps run for a fragment by its host screen.
 */
public class AdHelper {

    /**
     * Called once the full-screen ad step is over: closed, failed or not shown.
     */
    public abstract static class Listener extends DisplayCallback {
        public abstract void onFinished(AdNetwork adNetwork);

        @Override
        public void onAdClosed(AdNetwork network) {
            onFinished(network);
        }
    }
}
