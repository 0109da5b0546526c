/*
 * Callback for plain interstitials that finishes the activity on close; the inherited onAdShown
 * restarts the interstitial interval.
 */
package androidx.appcompat.app;

import unnamed.AdNetwork;

class InterstitialFinishCallback extends AdActivity.AdActivityListener {
    final AdActivity activity;

    InterstitialFinishCallback(AdActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onAdClosed(AdNetwork adNetwork) {
        this.activity.finish();
    }
}
