package com.rendazo.videomaker.videoeditor.activity;

import android.content.Intent;

import androidx.appcompat.app.AdActivity;

import java.io.File;

import unnamed.AdNetwork;
import unnamed.FileUtils;
import unnamed.MediaScanHelper;

/**
 * When c is called and the saved video still exists, the file is scanned and ActivityShare is
 * opened with its path.
 */
class VideoMakerActivity$ShareAdListener extends AdActivity.AdActivityListener {
    final VideoMakerActivity activity;
    final File file;

    VideoMakerActivity$ShareAdListener(VideoMakerActivity videoMakerActivity, File file) {
        videoMakerActivity.super();
        this.activity = videoMakerActivity;
        this.file = file;
    }

    @Override
    public void onAdClosed(AdNetwork adNetwork) {
        File file = this.file;
        if (FileUtils.exists(file)) {
            MediaScanHelper.scanFile(activity, file);
            Intent intent = new Intent(activity, ActivityShare.class);
            intent.putExtra("path", file.getPath());
            activity.startActivity(intent);
        }
    }
}
