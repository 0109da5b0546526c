/*
 * Binds native ad assets and styling onto Android views. bindImage and setTextOrHide put an image
 * or text into a view and show it, or hide it with GONE when the asset is missing. applyStyle and
 * applyLayout read optional overrides from ad data that also implements NativeAdStyle, plus
 * NativeAdMediaStyle for the media size. Each style attribute is applied only when its has-flag is
 * set and its target view is non-null, so unset attributes keep the layout's own values.
 */
package unnamed;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdViewUtils {

    /**
     * A null imageView makes this do nothing and a null image hides the view. A null scaleType
     * keeps the view's current scale type while the drawable is still set.
     */
    public static void bindImage(ImageView imageView, ImageView.ScaleType scaleType, NativeAd.Image image) {
        if(imageView != null) {
            if(image == null) {
                imageView.setVisibility(View.GONE);
            } else {
                if(scaleType != null) imageView.setScaleType(scaleType);
                imageView.setImageDrawable(image.getDrawable());
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void bindImageFitCenter(ImageView imageView, NativeAd.Image image) {
        bindImage(imageView, ImageView.ScaleType.FIT_CENTER, image);
    }

    /**
     * Each view argument may be null and is then skipped, and data that is not a NativeAdStyle
     * leaves every view untouched. A background resource wins over a background color when both
     * are set. Any exception while styling is swallowed, so styling stops at the failing step and
     * earlier changes stay applied.
     */
    public static void applyStyle(NativeAdData adData, View nativeView, View mediaView, TextView adAttribute, TextView adCallToAction,
            TextView adBody, TextView adHeadline, TextView adPrice, TextView adStore, TextView adStars) {
        if(adData instanceof NativeAdStyle) {
            NativeAdStyle adStyle = (NativeAdStyle)adData;
            try {
                if(nativeView != null) {
                    if(adStyle.hasBackgroundResource()) {
                        nativeView.setBackgroundResource(adStyle.getBackgroundResource());
                    }
                    else if(adStyle.hasBackgroundColor()) {
                        nativeView.setBackgroundColor(adStyle.getBackgroundColor());
                    }
                }
                if(adAttribute != null && adStyle.hasAttributeTextColor()) adAttribute.setTextColor(adStyle.getAttributeTextColor());
                if(adCallToAction != null && adStyle.hasCallToActionTextColor()) adCallToAction.setTextColor(adStyle.getCallToActionTextColor());
                if(adBody != null && adStyle.hasBodyTextColor()) adBody.setTextColor(adStyle.getBodyTextColor());
                if(adHeadline != null && adStyle.hasHeadlineTextColor()) adHeadline.setTextColor(adStyle.getHeadlineTextColor());
                if(adPrice != null && adStyle.hasPriceTextColor()) adPrice.setTextColor(adStyle.getPriceTextColor());
                if(adStore != null && adStyle.hasStoreTextColor()) adStore.setTextColor(adStyle.getStoreTextColor());
                if(mediaView != null) {
                    if(adData instanceof NativeAdMediaStyle) {
                        NativeAdMediaStyle mediaAdStyle = (NativeAdMediaStyle)adData;
                        // The one media size is used for both width and height, giving a square
                        // media view. Zero or negative sizes are ignored.
                        if(mediaAdStyle.hasMediaSize() && mediaAdStyle.getMediaSize() > 0) {
                            ViewGroup.LayoutParams mediaParams = mediaView.getLayoutParams();
                            mediaParams.width = mediaAdStyle.getMediaSize();
                            mediaParams.height = mediaAdStyle.getMediaSize();
                            mediaView.setLayoutParams(mediaParams);
                        }
                    }
                }
                if(adStars != null) {
                    if(adStyle.hasStarsTextColor()) {
                        adStars.setTextColor(adStyle.getStarsTextColor());
                    }
                    // A resource id of 0 counts as no background, so the stars view keeps its own.
                    if(adStyle.hasStarsBackground() && adStyle.getStarsBackgroundResource() != 0) {
                        adStars.setBackgroundResource(adStyle.getStarsBackgroundResource());
                    }
                }
            } catch (Throwable throwable) {
            }
        }
    }

    public static void applyLayout(View nativeView, NativeAdData adData) {
        if(nativeView != null && adData instanceof NativeAdStyle) {
            NativeAdStyle adStyle = (NativeAdStyle)adData;
            if(adStyle.hasCustomHeight()) {
                try {
                    // minHeight stays 0 when display metrics are null, and then any positive
                    // custom height is applied. Example: at density 2.0, 125dp converts to 250px,
                    // so a custom height of 240 is ignored and 300 is set.
                    int minHeight = 0;
                    DisplayMetrics dm = nativeView.getResources().getDisplayMetrics();
                    if(dm != null) minHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125f, dm);
                    ViewGroup.LayoutParams lp = nativeView.getLayoutParams();
                    // The custom height is only applied when it exceeds 125dp
                    if(adStyle.getCustomHeight() > minHeight && lp != null) {
                        lp.height = adStyle.getCustomHeight();
                        // The layout params were changed in place rather than set again, so
                        // requestLayout is what makes the new height take effect.
                        nativeView.requestLayout();
                    }
                } catch (Throwable throwable) {
                }
            }

            // Hiding needs both flags, so data that reports hidden without supporting hide stays
            // visible.
            if(adStyle.isHideSupported() && adStyle.isHidden()) {
                try {
                    nativeView.setVisibility(View.GONE);
                } catch (Throwable throwable) {
                }
            }
        }
    }

    /**
     * Null or empty text hides the view.
     */
    public static void setTextOrHideIfEmpty(TextView view, CharSequence value) {
        setTextOrHide(view, value, true);
    }

    public static void setTextOrHide(TextView view, CharSequence value, boolean ifEmpty) {
        if(view != null) {
            // With ifEmpty false, empty text leaves the view's current text and visibility as they
            // were.
            if(TextUtils.isEmpty(value)) { if(ifEmpty) view.setVisibility(View.GONE); }
            else {
                view.setText(value);
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
