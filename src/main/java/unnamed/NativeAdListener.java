package unnamed;

import androidx.appcompat.mad.model.NativeMAdDetails;
import androidx.appcompat.mad.widget.NativeAdView;

/**
 * Result of one house-ad native load. The view is null when the loader was told not to render.
 */
public interface NativeAdListener extends AdClickCallback {
    void onAdLoaded(NativeAdView view, NativeMAdDetails details);

    void onAdFailed(String message);
}
