/*
 * Builds the on-screen view for one native ad. createAdView inflates the layout matching the
 * requested NativeType and hands it to one of three bind methods. Each looks up views by the
 * shared mad_* ids, starts icon or image loads through ImageLoadTask, sets the title, body and CTA
 * text, and finally passes the clickable views and the listener to registerClickListeners. Whether
 * a cover is shown is decided from the disk cache that ImageCache filled during loading. Failures
 * are reported to the listener's onAdFailed and yield a null view.
 */
package androidx.appcompat.mad.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.mad.model.NativeMAdDetails;
import androidx.appcompat.mad.widget.MediaView;
import androidx.appcompat.mad.widget.NativeAdView;

import java.util.Arrays;
import java.util.List;

import unnamed.NativeType;
import unnamed.NativeAdListener;
import unnamed.MadStrings;
import unnamed.R;

public class NativeAdBinder {

    /**
     * The media view is optional and null-checked, while the icon and text views are used
     * directly. A layout missing one of them throws, and createAdView reports that error.
     */
    private static void bindNativeLayout(NativeAdView adView, NativeMAdDetails details, NativeAdListener listener) {
        final ImageView imgAdIcon = adView.findViewById(R.id.mad_ad_icon);
        final MediaView mediaView = adView.findViewById(R.id.mad_media_view);
        final TextView txtAdTitle = adView.findViewById(R.id.mad_ad_title);
        final TextView txtAdBody = adView.findViewById(R.id.mad_ad_body);
        final TextView txtAdCall = adView.findViewById(R.id.mad_ad_cta);

        ImageLoadTask.load(details.getIcon(), imgAdIcon);

        if (mediaView != null) {
            // Only checks the disk. For TYPE_NATIVE the loader tried to cache the cover but
            // accepts a video instead when that fails, so hasImage can be false here.
            boolean hasImage = ImageCache.hasCachedImage(adView.getContext(), details.getCover());
            adView.setMediaView(mediaView, hasImage, details);
        }

        // An absent title or body is cleared to empty, while an absent CTA leaves the layout's own
        // text in place.
        txtAdTitle.setText(details.hasTitle() ? MadStrings.toDisplayText(details.getTitle()) : "");
        txtAdBody.setText(details.hasBody() ? MadStrings.toDisplayText(details.getBody()) : "");
        if (details.hasCta()) txtAdCall.setText(MadStrings.toDisplayText(details.getCta()));

        List<View> clickableViews = Arrays.asList(
                imgAdIcon, mediaView, txtAdTitle, txtAdCall
        );

        adView.registerClickListeners(clickableViews, details, listener);
    }

    /**
     * Same binding as the native layout without a media view; the body view is not registered as
     * clickable in either.
     */
    private static void bindNativeBannerLayout(NativeAdView adView, NativeMAdDetails details, NativeAdListener listener) {
        final ImageView imgAdIcon = adView.findViewById(R.id.mad_ad_icon);
        final TextView txtAdTitle = adView.findViewById(R.id.mad_ad_title);
        final TextView txtAdBody = adView.findViewById(R.id.mad_ad_body);
        final TextView txtAdCall = adView.findViewById(R.id.mad_ad_cta);

        ImageLoadTask.load(details.getIcon(), imgAdIcon);

        txtAdTitle.setText(details.hasTitle() ? MadStrings.toDisplayText(details.getTitle()) : "");
        txtAdBody.setText(details.hasBody() ? MadStrings.toDisplayText(details.getBody()) : "");
        if (details.hasCta()) txtAdCall.setText(MadStrings.toDisplayText(details.getCta()));

        List<View> clickableViews = Arrays.asList(
                imgAdIcon, txtAdTitle, txtAdCall
        );

        adView.registerClickListeners(clickableViews, details, listener);
    }

    private static void bindBannerLayout(NativeAdView adView, NativeMAdDetails details, NativeAdListener listener) {
        boolean showSmallCover = false;
        final ImageView imgAdIcon = adView.findViewById(R.id.mad_ad_icon);
        final ImageView imgMedia = adView.findViewById(R.id.mad_ad_image);

        final TextView txtAdTitle = adView.findViewById(R.id.mad_ad_title);
        final TextView txtAdBody = adView.findViewById(R.id.mad_ad_body);
        final TextView txtAdCall = adView.findViewById(R.id.mad_ad_cta);

        // The small cover replaces the icon only when the layout has an image view for it, the ad
        // is marked adaptive and the image is already on disk. Nothing is downloaded here, so a
        // failed small-cover download falls back to the icon.
        if (imgMedia != null && details.isSmallCoverAdaptive()) {
            showSmallCover = ImageCache.hasCachedImage(adView.getContext(), details.getSmallCover());
        }

        if (showSmallCover) {
            // With the icon hidden, the title may wrap to two lines.
            txtAdTitle.setSingleLine(false);
            txtAdTitle.setMaxLines(2);
            imgAdIcon.setVisibility(View.GONE);
            ImageLoadTask.load(details.getSmallCover(), imgMedia);
            // Turn a solid call-to-action button into plain text in that color
            Drawable drawable = txtAdCall.getBackground();
            // Only a plain ColorDrawable is converted. For example, an opaque red background
            // becomes transparent with red text, while transparent or other drawable backgrounds
            // are left untouched.
            if (drawable instanceof ColorDrawable) {
                int color = ((ColorDrawable) drawable).getColor();
                if (color != Color.TRANSPARENT) {
                    txtAdCall.setBackgroundColor(Color.TRANSPARENT);
                    txtAdCall.setTextColor(color);
                }
            }
        } else {
            ImageLoadTask.load(details.getIcon(), imgAdIcon);
        }

        txtAdTitle.setText(details.hasTitle() ? MadStrings.toDisplayText(details.getTitle()) : "");
        txtAdBody.setText(details.hasBody() ? MadStrings.toDisplayText(details.getBody()) : "");
        if (details.hasCta()) txtAdCall.setText(MadStrings.toDisplayText(details.getCta()));

        List<View> clickableViews = Arrays.asList(
                imgAdIcon, txtAdTitle, txtAdCall
        );

        adView.registerClickListeners(clickableViews, details, listener);
    }

    /**
     * TYPE_NATIVE and TYPE_NATIVE_BANNER get their own layouts and every other type gets the
     * banner layout. The layout root must be a NativeAdView or the cast throws. Like any binding
     * error, that goes to onAdFailed and null is returned, so callers never receive a partly bound
     * view.
     */
    static NativeAdView createAdView(Context context, NativeMAdDetails details, NativeType adType, NativeAdListener listener) {
        NativeAdView view = null;
        if (adType != null) {
            try {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (inflater != null) {
                    if (adType == NativeType.TYPE_NATIVE) {
                        // Inflated with no parent, so the caller is responsible for attaching the
                        // view.
                        view = (NativeAdView) inflater.inflate(R.layout.mad_layout_native, null);
                        bindNativeLayout(view, details, listener);
                    } else if (adType == NativeType.TYPE_NATIVE_BANNER) {
                        view = (NativeAdView) inflater.inflate(R.layout.mad_layout_native_banner, null);
                        bindNativeBannerLayout(view, details, listener);
                    } else {

                        view = (NativeAdView) inflater.inflate(R.layout.mad_layout_banner, null);
                        bindBannerLayout(view, details, listener);
                    }
                } else {
                    if (listener != null)
                        listener.onAdFailed("LayoutInflater is null.");
                }
            } catch (Throwable t) {
                view = null;
                if (listener != null)
                    listener.onAdFailed(t.getMessage());
            }
        } else {
            if (listener != null)
                listener.onAdFailed("NativeType is null.");
        }
        return view;
    }
}
