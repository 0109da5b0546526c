/*
 * Replaces the inherited preload so it always assigns a new DefaultAdDisplay, then loads an
 * interstitial unless isPreloadEnabled is false.
 */
package androidx.appcompat.app;

import unnamed.DefaultAdDisplay;
import unnamed.AdLogger;

public class CleverAdActivity extends BaseCleverAdActivity {
    @Override
    protected void preloadInterstitial() {
        this.adDisplay = new DefaultAdDisplay(this);
        if (isPreloadEnabled()) {
            this.adDisplay.loadInterstitial(this, true, null);
        } else {
            AdLogger.debug("CleverAdActivity: isPreloadInterstitial=false");
        }
    }
}
