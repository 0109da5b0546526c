/*
 * Four static relays forward request, load, failure and click events to an AdViewListener. Each
 * one skips a null listener and catches any Throwable the callback throws, including Errors, so
 * the caller continues either way.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hands banner and native events to the request's listener. A null listener gets nothing, and a
 * listener that throws cannot break the caller.
 */
public class AdEventDispatcher {
    public static void dispatchRequest(AdViewListener listener, String unitId) {
        if (listener != null) {
            try {
                listener.onAdRequest(unitId);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void dispatchLoaded(AdNetwork network, ViewGroup container, View adView, AdViewListener listener) {
        if (listener != null) {
            try {
                listener.onAdLoaded(network, container, adView);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void dispatchFailure(AdNetwork network, ViewGroup container, String message, AdViewListener listener) {
        // The failure is logged before the null check, so it reaches the ad log even when no
        // listener is set.
        AdLogger.logError(network + ": " + message);
        if (listener != null) {
            try {
                listener.onAdFailed(network, container, message);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void dispatchClick(AdNetwork network, ViewGroup container, AdViewListener listener) {
        if (listener != null) {
            try {
                listener.onAdClicked(network, container);
            } catch (Throwable ignored) {
            }
        }
    }
}
