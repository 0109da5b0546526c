/*
 * Stand-in for Google Mobile Ads, which is not served here: only the members the app calls. No ad
 * is ever filled: every load ends in its failure callback, posted to the main thread, and nothing
 * is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final AdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onAdFailedToLoad(
                    new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No fill: Google Mobile Ads is not available")));
        }
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
