/*
 * Native ad layout that adds media binding and click handling to BaseAdView's info icon.
 * setMediaView passes the ad details to a MediaView and keeps a reference to it, so
 * releaseMediaPlayer and pauseMediaPlayer can reach its player. FrameAdLayout calls
 * releaseMediaPlayer when it clears its template layer. registerClickListeners makes the given
 * views open the ad URL through openLink and then notify the callback.
 */
package androidx.appcompat.mad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.mad.model.NativeMAdDetails;

import java.util.List;

import unnamed.AdClickCallback;
import unnamed.AppUtil;

/**
 * 原生广告布局
 * 1.绑定媒体view
 * 2.click
 */
public class NativeAdView extends BaseAdView {

    private MediaView mediaView;

    public NativeAdView(@NonNull Context context) {
        this(context, null);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These default fill params apply when a parent adds this view without params of its own.
        // The one- and two-argument constructors chain here as well.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }

    public NativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }

    /**
     * video or bitmap show
     */
    public void setMediaView(final MediaView mediaView, final boolean hasCover, final NativeMAdDetails adDetails) {
        // This replaces any earlier MediaView, whose player releaseMediaPlayer will no longer
        // reach.
        this.mediaView = mediaView;
        mediaView.bindAdWithLoader(hasCover, adDetails);
    }

    @Deprecated
    public void setMediaView(final MediaView mediaView, @Nullable final Bitmap adImage, final NativeMAdDetails adDetails) {
        this.mediaView = mediaView;
        mediaView.bindAdWithBitmap(adImage, adDetails);
    }

    //点击后打开广告链接并回调
    public void registerClickListeners(@NonNull List<View> clickableViews, @NonNull final NativeMAdDetails details, final AdClickCallback clickCallback) {
        // One listener is shared by all the given views, and it reads details.getUrl() at click
        // time. The callback runs after openLink whether or not a link was opened.
        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(getContext(), details.getUrl());
                //click
                if (null != clickCallback) {
                    clickCallback.onAdClicked();
                }
            }
        };
        // Null entries are skipped, and each view's previous click listener is replaced.
        for (View view : clickableViews) {
            if (null != view) {
                view.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 释放播放器资源
     */
    public void releaseMediaPlayer() {
        // Does nothing until setMediaView has been called.
        if (mediaView != null) {
            mediaView.releasePlayer();
        }
    }

    /**
     * 暂停播放器
     */
    public void pauseMediaPlayer() {
        if (mediaView != null) {
            mediaView.pausePlayer();
        }
    }

    /*market链接与http(s)链接分别打开，其他链接忽略*/
    public static void openLink(final Context context, String url) {
        // Null or empty URLs return here.
        if (TextUtils.isEmpty(url)) return;
        if (url.startsWith("market://")) {
            AppUtil.openUrl(context, url);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            AppUtil.openUrl(context, url);
        }
    }
}
