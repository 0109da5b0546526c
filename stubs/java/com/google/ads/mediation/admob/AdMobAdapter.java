/*
 * Stand-in for the AdMob mediation adapter, which is not served here: the app only names the
 * class to key its network extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
