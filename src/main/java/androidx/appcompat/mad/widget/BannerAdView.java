/*
 * Configures the info icon that BaseAdView adds for banner ads by overriding its four
 * look-and-position hooks, while keeping NativeAdView's media binding and click handling
 * unchanged.
 */
package androidx.appcompat.mad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * banner widget
 * some special configuration
 */
public class BannerAdView extends NativeAdView {
    public BannerAdView(@NonNull Context context) {
        this(context, null);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected boolean[] getAdChoicesCorners() {
        // Flags are read as top-left, top-right, bottom-right, bottom-left, so only the top-right
        // corner is rounded; when isRtl is true, onSizeChanged moves that rounding to the top-left
        // corner.
        return new boolean[]{false, true, false, false};
    }

    @Override
    protected int getAdChoicesGravity() {
        return Gravity.BOTTOM | Gravity.START;
    }

    @Override
    protected int getAdChoicesBackgroundColor() {
        return 0xa0000000;
    }

    @Override
    protected int getAdChoicesTintColor() {
        // This is not Color.TRANSPARENT, so addAdChoicesIcon applies it to the icon as an image
        // tint.
        return 0xff00ffff;
    }
}
