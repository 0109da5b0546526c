/*
 * Receives the frame overlay bitmap that loadFrameImage requests from Glide, shows it in the
 * activity's frame view and closes the loading dialog opened for the load; failures go through
 * ThumbnailTarget.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import unnamed.ActivityUtil;
import unnamed.LoadingDialog;
import com.bumptech.glide.request.transition.Transition;

class FrameThumbTarget extends VideoMakerActivity.ThumbnailTarget<Bitmap> {
    final VideoMakerActivity activity;

    FrameThumbTarget(VideoMakerActivity activity, String url) {
        activity.super(url);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        super.onResourceReady(bitmap, transition);
        if (ActivityUtil.isAlive(activity)) {
            ImageView imageView = activity.frameThumb;
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            // Dismissed even when the frame view is missing, so the dialog does not stay open
            // without a view.
            LoadingDialog.current(activity).dismiss();
        }
    }
}
