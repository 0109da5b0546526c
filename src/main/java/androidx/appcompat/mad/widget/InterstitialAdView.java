/*
 * Interstitial ad layout that keeps all of BaseAdView's behavior and only moves the info icon: the
 * icon sits at the bottom end of the frame with its top-left corner rounded.
 */
package androidx.appcompat.mad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * interstitial widget
 * some special configuration
 */
public class InterstitialAdView extends BaseAdView {

    public InterstitialAdView(@NonNull Context context) {
        this(context, null);
    }

    public InterstitialAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterstitialAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InterstitialAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean[] getAdChoicesCorners() {
        // The order is top-left, top-right, bottom-right, bottom-left. When isRtl is true, the
        // rounding moves to the top-right corner.
        return new boolean[]{true, false, false, false};
    }

    @Override
    protected int getAdChoicesGravity() {
        // END resolves by layout direction, so in LTR the icon sits at the bottom-right.
        return Gravity.BOTTOM | Gravity.END;
    }

}
