package com.rendazo.videomaker.videoeditor.activity;

import android.content.Intent;

import androidx.appcompat.app.AdActivity;

import java.io.File;

import unnamed.AdNetwork;
import unnamed.FileUtils;
import unnamed.MediaScanHelper;

/**
 * When the ad is closed and the saved video still exists, the file is scanned and ActivityShare is
 * opened with its path.
 */
class ShareAdListener extends AdActivity.AdActivityListener {
    final VideoMakerActivity activity;
    final File file;

    ShareAdListener(VideoMakerActivity activity, File file) {
        activity.super();
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onAdClosed(AdNetwork adNetwork) {
        if (FileUtils.exists(file)) {
            MediaScanHelper.scanFile(activity, file);
            Intent intent = new Intent(activity, ActivityShare.class);
            intent.putExtra("path", file.getPath());
            activity.startActivity(intent);
        }
    }
}
