/*
 * Stand-in for Google Mobile Ads, which is not served here: only the members the app calls. No ad
 * is ever filled: every load ends in its failure callback, posted to the main thread, and nothing
 * is shown.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

public class AdManagerAdView extends FrameLayout {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
