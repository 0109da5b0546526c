/*
 * Stores a decoded preview photo in the activity's drawable cache under its photo index and, when
 * asked, also shows it as the main preview. The playback tick both prefetches through this target
 * and reads the cache back.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.graphics.drawable.Drawable;

import unnamed.ActivityUtil;
import com.bumptech.glide.request.transition.Transition;

class PreviewThumbTarget extends VideoMakerActivity.ThumbnailTarget<Drawable> {
    final VideoMakerActivity activity;
    final int index;
    final boolean showThumb;

    PreviewThumbTarget(VideoMakerActivity activity, String url, int index, boolean showThumb) {
        activity.super(url);
        this.activity = activity;
        this.index = index;
        this.showThumb = showThumb;
    }

    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        super.onResourceReady(drawable, transition);
        if (!ActivityUtil.isFinishing(activity)) {
            activity.drawableCache.put(this.index, drawable);
            // Prefetches pass showThumb false, so they only fill the cache.
            if (this.showThumb && activity.videoThumb != null) {
                activity.videoThumb.setImageDrawable(drawable);
            }
        }
    }
}
