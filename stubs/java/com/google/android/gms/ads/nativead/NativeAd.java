/*
 * Stand-in for Google Mobile Ads, which is not served here: only the members the app calls. No ad
 * is ever filled: every load ends in its failure callback, posted to the main thread, and nothing
 * is shown.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
