/*
 * Stand-in for Google Mobile Ads, which is not served here: only the members the app calls. No ad
 * is ever filled: every load ends in its failure callback, posted to the main thread, and nothing
 * is shown.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
