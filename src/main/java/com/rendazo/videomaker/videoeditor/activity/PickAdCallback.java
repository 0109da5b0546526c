/*
 * Runs when the interstitial shown by ActivityPickImage closes and delivers the selected paths. In
 * pick mode it returns them to the caller and finishes, otherwise it opens VideoMakerActivity with
 * them.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AdActivity;

import unnamed.AdNetwork;

class PickAdCallback
extends AdActivity.AdActivityListener {
    final ActivityPickImage picker;

    PickAdCallback(ActivityPickImage activityPickImage) {
        // AdActivityListener is an inner class of AdActivity, so it needs an enclosing instance,
        // and the qualified super call supplies the picker as that instance.
        activityPickImage.super();
        this.picker = activityPickImage;
    }

    @Override
    public void onAdClosed(AdNetwork provider) {
        // With a null or empty selection nothing happens, and the picker stays open.
        if (!(this.picker.selectedPaths == null || this.picker.selectedPaths.isEmpty())) {
            if (this.picker.pickMode) {
                Intent resultIntent = new Intent();
                resultIntent.putStringArrayListExtra("KEY_DATA_RESULT", this.picker.selectedPaths);
                this.picker.setResult(Activity.RESULT_OK, resultIntent);
                this.picker.finish();
            } else {
                Intent intent = new Intent(this.picker, VideoMakerActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", this.picker.selectedPaths);
                // On API 30 and above the launch goes through the picker's permissionLauncher.
                // Older versions use startActivityForResult with request code 1004.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    this.picker.permissionLauncher.launch(intent);
                    return;
                }
                this.picker.startActivityForResult(intent, 1004);
            }
        }
    }
}
