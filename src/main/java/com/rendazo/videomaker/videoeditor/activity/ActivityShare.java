/*
 * Shows a finished video taken from the "path" extra, loops it in an ExoPlayer view, and offers
 * buttons that send the file to one chosen app or to the system chooser. onCreate checks the path,
 * wires every button to onClick, and starts playback. onClick routes to a per-app method that
 * checks the app is installed before calling the static shareVideo, which builds an ACTION_SEND
 * intent around a content or file URI. The player field is created in onCreate, paused in onPause,
 * and released and nulled in onDestroy.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.rendazo.videomaker.videoeditor.R;

import java.io.File;

import unnamed.AppUtil;
import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.ToastUtils;
import unnamed.ViewUtils;

public class ActivityShare extends SuperActivity implements View.OnClickListener {
    /**
     * Null before onCreate builds it, when onCreate finishes early, and after releasePlayer, so
     * every use is null-checked.
     */
    private SimpleExoPlayer player;

    /**
     * Set in onCreate only after the path extra is non-empty, and read by every share method.
     */
    private File videoFile;


    private static Uri getShareUri(final Context context, final File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, "com.rendazo.videomaker.videoeditor.provider", file);
            } catch (Throwable ex) {
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Handles the toolbar arrow; this method itself does not finish the activity, it only calls
     * showInterstitial.
     */
    private void onNavigationClick(final View view) {
        showInterstitial();
    }

    /**
     * Runs from onPause, which also fires when onCreate finished early and the player was never
     * built; errors while pausing are swallowed.
     */
    private void pausePlayer() {
        if (player != null) {
            try {
                player.pause();
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * The field is nulled even if release throws, so a second call does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                player.release();
            } catch (Throwable ex) {
            }
            player = null;
        }
    }

    /**
     * Each of the eight shareTo methods follows one pattern: check that the target package is
     * installed, share straight to it, or otherwise show a toast that names the app.
     */
    private void shareToFacebook() {
        if (AppUtils.isAppInstalled(this, "com.facebook.katana")) {
            shareVideo(this, "com.facebook.katana", videoFile);
        } else {
            showAppNotFound("FaceBook");
        }
    }

    private void shareToInstagram() {
        if (AppUtils.isAppInstalled(this, "com.instagram.android")) {
            shareVideo(this, "com.instagram.android", videoFile);
        } else {
            showAppNotFound("Instagram");
        }
    }

    private void shareToMessenger() {
        if (AppUtils.isAppInstalled(this, "com.facebook.orca")) {
            shareVideo(this, "com.facebook.orca", videoFile);
        } else {
            showAppNotFound("Messenger");
        }
    }

    private void shareToTwitter() {
        if (AppUtils.isAppInstalled(this, "com.twitter.android")) {
            shareVideo(this, "com.twitter.android", videoFile);
        } else {
            showAppNotFound("Twitter");
        }
    }

    private void shareToViber() {
        if (AppUtils.isAppInstalled(this, "com.viber.voip")) {
            shareVideo(this, "com.viber.voip", videoFile);
        } else {
            showAppNotFound("Viber");
        }
    }

    private void shareToWechat() {
        if (AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            shareVideo(this, "com.tencent.mm", videoFile);
        } else {
            showAppNotFound("Wechat");
        }
    }

    private void shareToWhatsapp() {
        if (AppUtils.isAppInstalled(this, "com.whatsapp")) {
            shareVideo(this, "com.whatsapp", videoFile);
        } else {
            showAppNotFound("Whatsapp");
        }
    }

    private void shareToZalo() {
        if (AppUtils.isAppInstalled(this, "com.zing.zalo")) {
            shareVideo(this, "com.zing.zalo", videoFile);
        } else {
            showAppNotFound("Zalo");
        }
    }

    /**
     * A null or empty shareApp leaves the package unset, so the chooser lists every app that
     * accepts video; a set package limits the chooser to that app's activities. Being static, it
     * can be called from other screens with any Context. Any failure, including no matching
     * activity, ends in the generic error toast.
     */
    public static void shareVideo(final Context context, final String shareApp, final File videoFile) {
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(shareApp)) {
                intent.setPackage(shareApp);
            }
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, getShareUri(context, videoFile));
            // The text extra carries this app's store link, built from its own package name.
            intent.putExtra(Intent.EXTRA_TEXT, AppUtil.getPlayStoreUrl("com.rendazo.videomaker.videoeditor"));
            // The grant flags let the receiving app open the content URI, which it could not read
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.label_share_video)));
        } catch (Throwable ex) {
            ToastUtils.show(context, R.string.toast_error);
        }
    }

    private void showAppNotFound(final String appName) {
        // The app name is substituted into the formatted "not found" string.
        ToastUtils.show(this, getString(R.string.toast_app_not_found, appName));
    }

    @Override
    public void onClick(final View v) {
        // Maps each row id to its target; an unknown id does nothing.
        final int id = v.getId();
        if (id == R.id.ll_facebook) {
            shareToFacebook();
        } else if (id == R.id.ll_twitter) {
            shareToTwitter();
        } else if (id == R.id.ll_instagram) {
            shareToInstagram();
        } else if (id == R.id.ll_messenger) {
            shareToMessenger();
        } else if (id == R.id.ll_wechat) {
            shareToWechat();
        } else if (id == R.id.ll_zalo) {
            shareToZalo();
        } else if (id == R.id.ll_viber) {
            shareToViber();
        } else if (id == R.id.ll_whatsapp) {
            shareToWhatsapp();
        } else if (id == R.id.ll_more) {
            // A null package opens the unrestricted chooser.
            shareVideo(this, null, videoFile);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent, an empty path, or a file that does not exist finishes the screen
        // before setContentView. In that case player stays null, but onPause and onDestroy still
        // run.
        final Intent intent = getIntent();
        final String videoPath;
        if (intent != null) {
            videoPath = intent.getStringExtra("path");
        } else {
            videoPath = null;
        }
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        videoFile = new File(videoPath);
        if (!FileUtils.exists(videoFile)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_share);
        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        final ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.navigation_text_share);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        ((TextView) this.findViewById(R.id.tv_location)).setText(this.getString(R.string.label_path, videoPath));
        // Kept in locals because their visibility is switched below, after the listeners are set.
        final View zaloLayout = findViewById(R.id.ll_zalo);
        final View wechatLayout = findViewById(R.id.ll_wechat);
        ViewUtils.setClickListener(findViewById(R.id.ll_facebook), this);
        ViewUtils.setClickListener(findViewById(R.id.ll_twitter), this);
        ViewUtils.setClickListener(findViewById(R.id.ll_instagram), this);
        ViewUtils.setClickListener(findViewById(R.id.ll_messenger), this);
        ViewUtils.setClickListener(wechatLayout, this);
        ViewUtils.setClickListener(zaloLayout, this);
        ViewUtils.setClickListener(findViewById(R.id.ll_viber), this);
        ViewUtils.setClickListener(findViewById(R.id.ll_whatsapp), this);
        ViewUtils.setClickListener(findViewById(R.id.ll_more), this);
        // Zalo replaces WeChat in the share list when it is installed
        if (AppUtils.isAppInstalled(this, "com.zing.zalo")) {
            zaloLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.GONE);
        } else {
            zaloLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.VISIBLE);
        }
        this.showBannerDefault((FrameAdLayout) this.findViewById(R.id.parent_ad_view));
        // The player reads the local file through a file URI; it plays inside this app, so no
        // FileProvider is needed.
        player = new SimpleExoPlayer.Builder(this)
                .build();
        player.setMediaSource(new DefaultMediaSourceFactory(new DefaultDataSourceFactory(this))
                .createMediaSource(MediaItem.fromUri(Uri.fromFile(videoFile))));
        // REPEAT_MODE_ALL loops the single video, and setPlayWhenReady after prepare starts it as
        // soon as it is buffered.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(1.0f);
        player.prepare();
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
        });
        final PlayerView playerView = (PlayerView) this.findViewById(R.id.playerView);
        playerView.setUseController(true);
        // The controller is shown at once instead of waiting for a tap.
        playerView.showController();
        playerView.setPlayer(player);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here frees the decoder; it is not re-created if the activity is resumed.
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }
}
