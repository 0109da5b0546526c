/*
 * Shows the ad from the "data" extra as a full-screen interstitial. Leaving is blocked until a
 * countdown of "delay" seconds runs out. Without a cached cover it uses a simple layout. With one
 * it picks one of two layouts at random, and the second may play the ad video muted instead of the
 * image. Shown, click and close events are posted to the main handler and delivered through
 * AdLoader2.forwarder. Static flags also record clicks and closes for polling through the static
 * accessors.
 */
package androidx.appcompat.mad.ads;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.mad.model.NativeMAdDetails;
import androidx.appcompat.mad.widget.NativeAdView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.Random;

import unnamed.ActivityUtil;
import unnamed.R;
import unnamed.MadStrings;

public class MAdActivity extends AppCompatActivity {
    private NativeMAdDetails details;
    /**
     * Seconds left before the ad can be skipped. The value is overwritten in onCreate from the
     * intent, and 0 or less allows leaving.
     */
    private int countdown = 3;
    private TextView skipAdText;
    private View backButton;
    private ImageView adImage;
    private PlayerView playerView;
    private View childPlayerView;
    private View volumeUpView;
    private View volumeOffView;
    private SimpleExoPlayer player;
    // Set when a pause stops the video, so the next resume plays it on.
    private boolean resumePlayback;
    /**
     * Set when a tap opens the ad link, so the next onResume tries to close the ad.
     */
    private boolean returnFromAd;

    /**
     * Taps on the back view do nothing until the countdown has finished.
     */
    private final View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (countdown <= 0) {
                onBackPressed();
            }
        }
    };
    /**
     * After the link opens, the ad is flagged to close on return and the click is reported
     * asynchronously. If opening throws, none of this happens.
     */
    private final View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                NativeAdView.openLink(MAdActivity.this, details.getUrl());
                returnFromAd = true;
                adClicked = true;
                handler.post(clickTask);
            } catch (Throwable e) {
                // ignore
            }
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ticks once a second. With a delay of 3, the text shows "3", then "2" after one second and
     * "1" after two. At three seconds the text is hidden and the back view appears, and no further
     * tick is posted.
     */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            try {
                countdown--;
                if (countdown <= 0) {
                    skipAdText.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    skipAdText.setText(String.valueOf(countdown));
                    handler.postDelayed(this, 1000L);
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    };

    /**
     * Static so pollers can read the state without an instance. They stay set until cleared
     * through the clear methods.
     */
    private static boolean adClosing;
    private static boolean adClicked;
    /**
     * Each event runnable locks the shared forwarder so its callback field is read consistently,
     * and it swallows any error from the listener.
     */
    private final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            synchronized (AdLoader2.forwarder) {
                try {
                    AdLoader2.forwarder.onAdClosed();
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    };

    private final Runnable clickTask = new Runnable() {
        @Override
        public void run() {
            synchronized (AdLoader2.forwarder) {
                try {
                    AdLoader2.forwarder.onAdClicked();
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    };

    private final Runnable impressionTask = new Runnable() {
        @Override
        public void run() {
            synchronized (AdLoader2.forwarder) {
                try {
                    AdLoader2.forwarder.onAdShown();
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    };

    private final View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player != null) {
                try {
                    player.setVolume(0.0f);
                    v.setVisibility(View.GONE);
                    volumeOffView.setVisibility(View.VISIBLE);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    };

    private final View.OnClickListener unmuteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player != null) {
                try {
                    player.setVolume(1.0f);
                    v.setVisibility(View.GONE);
                    volumeUpView.setVisibility(View.VISIBLE);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    };

    /**
     * Sets the polled flag and posts the close event. The event is not delivered inline, so the
     * listener hears about it after the current call returns.
     */
    private void markAdClosing() {
        adClosing = true;
        handler.post(closeTask);
    }

    public static boolean isAdClosing() {
        return adClosing;
    }

    public static boolean isAdClicked() {
        return adClicked;
    }

    public static void clearAdClicked() {
        adClicked = false;
    }

    public static void clearAdClosing() {
        adClosing = false;
    }

    /**
     * Builds the player only once and reuses it afterwards. It starts muted with volume 0 and
     * plays as soon as it is ready. Any failure, such as a bad video URI, falls back to the cover
     * image.
     */
    private void startPlayer() {
        try {
            if (null == player) {
                player = new SimpleExoPlayer.Builder(this)
                        .build();
                player.addListener(new PlayerEventListener());
            }
            // Keeps the last frame on screen when the player is reset, instead of blanking the
            // view.
            playerView.setKeepContentOnPlayerReset(true);
            playerView.setPlayer(player);
            DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(this);
            player.setMediaSource(new DefaultMediaSourceFactory(dataSource)
                    .createMediaSource(MediaItem.fromUri(details.getVideo())));
            player.setVolume(0);
            player.prepare();
            player.setPlayWhenReady(true);
        } catch (Throwable e) {
            showStaticImage();
        }
    }

    /**
     * Remembers the pause only when the video was actually playing, so onResume does not restart a
     * video that had ended or was never started.
     */
    private void pausePlayer() {
        try {
            if (null != player && player.isPlaying()) {
                player.setPlayWhenReady(false);
                resumePlayback = true;
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Also removes every pending countdown and event runnable, so none of them runs after the
     * activity is destroyed.
     */
    private void releasePlayer() {
        if (null != player) {
            try {
                player.release();
            } catch (Throwable e) {
                // ignore
            }
            player = null;
        }
        try {
            handler.removeCallbacks(countdownTask);
            handler.removeCallbacks(closeTask);
            handler.removeCallbacks(clickTask);
            handler.removeCallbacks(impressionTask);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Does nothing once the activity is finishing. adImage is null in the simple layout, hence the
     * null checks.
     */
    private void showStaticImage() {
        try {
            if (!ActivityUtil.isFinishing(MAdActivity.this)) {
                if (adImage != null) {
                    adImage.setVisibility(View.VISIBLE);
                }
                if (childPlayerView != null) {
                    childPlayerView.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            showStaticImage();
        }

        /**
         * A finished video pauses and seeks back to 0, showing its first frame instead of looping.
         */
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // rewind and stop once the video has ended
            if (Player.STATE_ENDED == playbackState) {
                try {
                    player.setPlayWhenReady(false);
                    player.seekTo(0L);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Back is ignored until the countdown reaches 0. After that it reports the close and then
     * finishes normally.
     */
    @Override
    public void onBackPressed() {
        if (countdown <= 0) {
            markAdClosing();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        details = null != intent ? (NativeMAdDetails) intent.getParcelableExtra("data") : null;
        countdown = null != intent ? intent.getIntExtra("delay", 3) : 3;
        // Without ad details there is nothing to show, so the close is reported at once and the
        // screen is finished.
        if (null == details) {
            markAdClosing();
            finish();
        } else {
            // The window feature must be requested before setContentView, which both branches
            // below call.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // A missing cover chooses the simple layout, which shows only the icon, title and
            // body.
            boolean hasStaticImage = ImageCache.hasCachedImage(this, details.getCover());
            if (!hasStaticImage) {
                setContentView(R.layout.mad_layout_simple_interstitial);
                skipAdText = findViewById(R.id.mad_skip_ad);
                backButton = findViewById(R.id.mad_back);
                ImageView adIcon = findViewById(R.id.mad_ad_icon);
                TextView title = findViewById(R.id.mad_ad_title);
                TextView body = findViewById(R.id.mad_ad_body);
                backButton.setOnClickListener(skipClickListener);
                adIcon.setOnClickListener(adClickListener);
                title.setOnClickListener(adClickListener);
                findViewById(R.id.mad_get_app).setOnClickListener(adClickListener);
                findViewById(R.id.mad_ad_cta).setOnClickListener(adClickListener);
                ImageLoadTask.load(details.getIcon(), adIcon);
                title.setText(details.hasTitle() ? MadStrings.toDisplayText(details.getTitle()) : "");
                body.setText(details.hasBody() ? MadStrings.toDisplayText(details.getBody()) : "");
                skipAdText.setText(String.valueOf(countdown));
                skipAdText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                handler.postDelayed(countdownTask, 1000L);
                handler.post(impressionTask);
                return;
            }
            // Each layout has a one-in-two chance. Video needs the second layout, an ad with video
            // and a second coin flip, so a video ad with a cached cover plays its video about one
            // time in four.
            Random random = new Random();
            boolean style2 = random.nextBoolean();
            setContentView(style2 ? R.layout.mad_layout_interstitial2 : R.layout.mad_layout_interstitial);
            skipAdText = findViewById(R.id.mad_skip_ad);
            backButton = findViewById(R.id.mad_back);
            adImage = findViewById(R.id.mad_ad_image);
            ImageView adIcon = findViewById(R.id.mad_ad_icon);
            TextView title = findViewById(R.id.mad_ad_title);
            TextView title2 = findViewById(R.id.mad_ad_title2);
            TextView body = findViewById(R.id.mad_ad_body);
            TextView sponsored = findViewById(R.id.mad_ad_sponsored);
            backButton.setOnClickListener(skipClickListener);
            adImage.setOnClickListener(adClickListener);
            adIcon.setOnClickListener(adClickListener);
            title.setOnClickListener(adClickListener);
            findViewById(R.id.mad_get_app).setOnClickListener(adClickListener);
            findViewById(R.id.mad_ad_cta).setOnClickListener(adClickListener);
            CharSequence titleStr = details.hasTitle() ? MadStrings.toDisplayText(details.getTitle()) : "";
            // title2 and sponsored exist only in some layouts, so each is used only when found.
            if (null != title2) {
                title2.setText(titleStr);
                title2.setOnClickListener(adClickListener);
            }
            if (null != sponsored) {
                sponsored.setText(details.hasSponsored() ? details.getSponsored() : "");
                sponsored.setVisibility(details.hasSponsored() ? View.VISIBLE : View.GONE);
            }
            title.setText(titleStr);
            body.setText(details.hasBody() ? MadStrings.toDisplayText(details.getBody()) : "");
            ImageLoadTask.load(details.getIcon(), adIcon);
            ImageLoadTask.load(details.getCover(), adImage);
            skipAdText.setText(String.valueOf(countdown));
            skipAdText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            handler.postDelayed(countdownTask, 1000L);
            handler.post(impressionTask);
            childPlayerView = findViewById(R.id.mad_child_player_view);
            if (style2 && details.hasVideo() && random.nextBoolean()) {
                playerView = findViewById(R.id.mad_player_view);
                volumeUpView = findViewById(R.id.mad_volume_up);
                volumeOffView = findViewById(R.id.mad_volume_off);
                if (null != volumeUpView) {
                    volumeUpView.setOnClickListener(muteClickListener);
                }
                if (null != volumeOffView) {
                    volumeOffView.setOnClickListener(unmuteClickListener);
                }
                if (adImage != null) {
                    adImage.setVisibility(View.GONE);
                }
                if (childPlayerView != null) {
                    childPlayerView.setVisibility(View.VISIBLE);
                }
                startPlayer();
            } else {
                if (adImage != null) {
                    adImage.setVisibility(View.VISIBLE);
                }
                if (childPlayerView != null) {
                    childPlayerView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        pausePlayer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a video that pausePlayer stopped.
        if (resumePlayback && null != player) {
            resumePlayback = false;
            player.setPlayWhenReady(true);
        }
        // Returning from the ad link closes the ad, but only if the countdown is done. Otherwise
        // onBackPressed ignores the call, and the flag is already cleared.
        if (returnFromAd) {
            returnFromAd = false;
            onBackPressed();
        }
    }
}
