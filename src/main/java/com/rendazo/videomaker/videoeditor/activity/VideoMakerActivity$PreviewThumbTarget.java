package com.rendazo.videomaker.videoeditor.activity;

import android.graphics.drawable.Drawable;

import unnamed.ActivityUtil;
import com.bumptech.glide.request.transition.Transition;

/**
 * Caches the drawable by photo index whenever the activity is not destroyed. It only shows the
 * drawable when showThumb is set, so prefetches just fill the cache.
 */
class VideoMakerActivity$PreviewThumbTarget extends VideoMakerActivity.ThumbnailTarget<Drawable> {
    final VideoMakerActivity activity;
    final int index;
    final boolean showThumb;

    VideoMakerActivity$PreviewThumbTarget(VideoMakerActivity videoMakerActivity, String str, int i, boolean z) {
        videoMakerActivity.super(str);
        this.activity = videoMakerActivity;
        this.index = i;
        this.showThumb = z;
    }

    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        super.onResourceReady(drawable, transition);
        if (!ActivityUtil.isFinishing(activity)) {
            activity.drawableCache.put(this.index, drawable);
            if (this.showThumb && activity.videoThumb != null) {
                activity.videoThumb.setImageDrawable(drawable);
            }
        }
    }
}
