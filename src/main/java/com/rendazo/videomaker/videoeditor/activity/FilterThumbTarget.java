/*
 * Receives the filter overlay bitmap that loadFilterImage requests from Glide. It shows the bitmap
 * in the activity's filter view at the opacity set by the filter seek bar, then closes the loading
 * dialog that loadFilterImage opened. Failures go through ThumbnailTarget.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ActivityUtil;
import unnamed.LoadingDialog;
import com.bumptech.glide.request.transition.Transition;

class FilterThumbTarget extends VideoMakerActivity.ThumbnailTarget<Bitmap> {
    final VideoMakerActivity activity;

    FilterThumbTarget(VideoMakerActivity activity, String url) {
        // ThumbnailTarget is an inner class, so its constructor needs the activity as its
        // enclosing instance.
        activity.super(url);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        super.onResourceReady(bitmap, transition);
        if (ActivityUtil.isAlive(activity)) {
            ImageView imageView = activity.filterThumb;
            if (!(imageView == null || activity.filterSeekBar == null)) {
                imageView.setImageBitmap(bitmap);
                activity.filterThumb.setAlpha(activity.filterSeekBar.getProgress() / 100.0f);
            }
            LoadingDialog.get(activity).dismiss();
        }
    }
}
