/*
 * Each method turns one ad event into a single AdLogger line, so nothing appears unless logging is
 * enabled. The context argument is never read.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Ad events for analytics. No analytics service is linked, so events go to the ad log.
 */
public class AdAnalytics {
    public static void logEvent(Context context, String event) {
        AdLogger.log("event: " + event);
    }

    public static void logEventWithParams(Context context, String event, Bundle params) {
        // The Bundle is appended through its toString, so the parameters show up in Bundle's text
        // form.
        AdLogger.log("event: " + event + " " + params);
    }

    public static void logAdShown(Context context, String network) {
        AdLogger.log("ad shown: " + network);
    }

    public static void logAdShownWithoutNetwork(Context context) {
        AdLogger.log("ad shown");
    }

    public static void logExit(Context context) {
        AdLogger.log("exit");
    }

    /**
     * screen must be non-null, since getSimpleName is called on it.
     */
    public static void logAppOpenShown(Context context, Class<?> screen) {
        AdLogger.log("app-open shown on " + screen.getSimpleName());
    }

    public static void logAppOpenFailed(Context context, Class<?> screen, String message) {
        AdLogger.log("app-open failed on " + screen.getSimpleName() + ": " + message);
    }
}
