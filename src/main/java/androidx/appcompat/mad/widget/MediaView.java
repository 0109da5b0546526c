/*
 * Shows an ad's media either as an image or as a muted, auto-playing ExoPlayer video, choosing
 * between the two each time an ad is bound. A random flag, fixed when the view is constructed,
 * decides whether the video plays when a picture is also available. When no picture is given, the
 * video plays whenever the ad has one. The player is created lazily, reused across binds, and any
 * setup or playback error switches the view back to the image. Detaching from the window releases
 * the player, or only pauses it after setAdRecycler(true), so a recycled view keeps it.
 */
package androidx.appcompat.mad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.mad.ads.ImageLoadTask;
import androidx.appcompat.mad.model.NativeMAdDetails;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.Random;

import unnamed.R;

/**
 * 展示广告图片或视频
 */
public class MediaView extends FrameLayout {

    /**
     * Null before the first video bind and again after releasePlayer; startPlayer builds a new one
     * whenever it is null.
     */
    private SimpleExoPlayer player;
    /**
     * This container's visibility is always toggled opposite to adImageView.
     */
    private View childPlayerView;
    private PlayerView playerView;
    /**
     * These views are looked up only in the bind methods, so they are null before the first bind.
     */
    private ImageView adImageView;
    private View volumeUpView;
    private View volumeOffView;

    private NativeMAdDetails adDetails;
    private boolean adRecycler;

    public MediaView(@NonNull Context context) {
        this(context, null);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The layout can be swapped through the ad_media_view_layout_id attribute. The replacement
        // must still contain the ids the bind methods look up.
        int layoutId = R.layout.mad_media_view;
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MediaView);
            try {
                layoutId = ta.getResourceId(R.styleable.MediaView_ad_media_view_layout_id, layoutId);
            } catch (Throwable ignore) {
            }
            ta.recycle();
        }
        // The inflated views are attached directly under this frame. The random choice made right
        // after this stays fixed for the view's lifetime, so rebinding the same MediaView reuses
        // it.
        View.inflate(context, layoutId, this);
        //有图片时随机决定是否播放视频
        playerEnabled = new Random().nextBoolean();
    }

    public void setAdRecycler(boolean adRecycler) {
        this.adRecycler = adRecycler;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycled views only pause and keep their player. Otherwise the player is released and
        // rebuilt at the next video bind.
        if (!adRecycler) {
            releasePlayer();
        } else {
            pausePlayer();
        }
    }

    /**
     * 创建或复用播放器，静音播放广告视频，失败时显示图片
     */
    private void startPlayer() {
        try {
            Context context = getContext();
            // An existing player is reused, so the listener is attached once per player instance.
            if (null == player) {
                player = new SimpleExoPlayer.Builder(context).build();
                player.addListener(new PlayerEventListener());
            }
            // This keeps the last frame on screen when the player is reset, instead of going
            // blank.
            playerView.setKeepContentOnPlayerReset(true);
            playerView.setPlayer(player);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);
            // getVideo is used as a URI. A null playerView or a bad source throws here and ends in
            // the catch, which shows the image instead.
            player.setMediaSource(new DefaultMediaSourceFactory(dataSourceFactory).createMediaSource(MediaItem.fromUri(adDetails.getVideo())));
            // Every bind starts muted, even if the user unmuted during an earlier bind.
            player.setVolume(0f);
            player.prepare();
            player.setPlayWhenReady(true);
        } catch (Throwable ignore) {
            showFallbackImage();
        }

    }

    private void showFallbackImage() {
        // showFallbackImage needs both views found by a bind; before any bind it does nothing.
        if (null != adImageView) {
            if (null != childPlayerView) {
                try {
                    adImageView.setVisibility(View.VISIBLE);
                    childPlayerView.setVisibility(View.GONE);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Declared as an inner class so it can reach the outer player field.
     */
    class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            //播放结束后停在开头
            if (Player.STATE_ENDED == playbackState) {
                try {
                    player.setPlayWhenReady(false);
                    player.seekTo(0);
                } catch (Throwable ignore) {
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Playback errors get the same image fallback as setup failures.
            showFallbackImage();
        }
    }

    void pausePlayer() {
        try {
            // Calling this on a paused player or when there is no player changes nothing.
            if (null != player && player.isPlaying()) {
                player.setPlayWhenReady(false);
            }
        } catch (Throwable ignore) {
        }
    }

    long getPositionMs() {
        try {
            if (null != player) {
                return player.getCurrentPosition();
            }
        } catch (Throwable ignore) {
        }
        // Returns 0 when there is no player or the position query fails.
        return 0L;
    }

    void releasePlayer() {
        if (null != player) {
            try {
                player.release();
            } catch (Throwable ignore) {
            }
            // The field is cleared even if release threw, so no later call touches a released
            // player.
            player = null;
        }
    }

    //---------------public method---------------

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Forwards only to the image view, and only after a bind has found it. A listener set
        // earlier is dropped, and neither this frame nor the video area ever receives it.
        if (null != adImageView) {
            adImageView.setOnClickListener(l);
        }
    }

    private boolean playerEnabled;

    /**
     * Tapping the volume-up view mutes, hides that view and shows volume-off; unmuteClickListener
     * does the reverse. Both listeners do nothing when there is no player.
     */
    private final OnClickListener muteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //播放器静音
            if (null != player) {
                try {
                    player.setVolume(0);
                    v.setVisibility(View.GONE);
                    volumeOffView.setVisibility(View.VISIBLE);
                } catch (Throwable ignore) {
                }
            }
        }
    };

    private final OnClickListener unmuteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != player) {
                try {
                    player.setVolume(1f);
                    v.setVisibility(View.GONE);
                    volumeUpView.setVisibility(View.VISIBLE);
                } catch (Throwable ignore) {
                }
            }
        }
    };

    /**
     * 有视频时用播放器展示，否则展示bitmap
     */
    @Deprecated
    void bindAdWithBitmap(@Nullable Bitmap bitmap, @NonNull NativeMAdDetails adDetails) {
        this.adDetails = adDetails;
        adImageView = findViewById(R.id.mad_ad_image);
        childPlayerView = findViewById(R.id.mad_child_player_view);
        // && binds tighter than ||, so the video plays when the ad has one and either no bitmap
        // was given or the random flag is true. For example, a bitmap plus a video with the flag
        // false shows only the bitmap.
        if (null != bitmap && adDetails.hasVideo() && playerEnabled
                || (bitmap == null && adDetails.hasVideo())) {
            playerView = findViewById(R.id.mad_player_view);
            volumeUpView = findViewById(R.id.mad_volume_up);
            volumeOffView = findViewById(R.id.mad_volume_off);
            // Each volume view's listener swaps in the other view, so after a tap one of the two
            // shows.
            volumeUpView.setOnClickListener(muteClickListener);
            volumeOffView.setOnClickListener(unmuteClickListener);

            adImageView.setVisibility(View.GONE);
            childPlayerView.setVisibility(View.VISIBLE);
            startPlayer();
        } else {
            childPlayerView.setVisibility(View.GONE);
            adImageView.setVisibility(View.VISIBLE);
        }
        // When the video plays, the bitmap still goes into the hidden image view, which is what
        // showFallbackImage reveals on failure.
        if (null != bitmap) {
            //加载ad sdk的image
            adImageView.setImageBitmap(bitmap);
        } else {
            adImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 有视频时用播放器展示，否则加载封面图
     *
     * @param hasCover 为true时加载封面图，此时视频是否播放由随机结果决定
     */
    void bindAdWithLoader(boolean hasCover, @NonNull NativeMAdDetails adDetails) {
        this.adDetails = adDetails;
        adImageView = findViewById(R.id.mad_ad_image);
        childPlayerView = findViewById(R.id.mad_child_player_view);
        // Video is used when the ad has one and either hasCover is false or both it and the coin
        // flip (playerEnabled) are true. For example, true plus a video
        // plus a false flip shows only the cover.
        if ((hasCover && adDetails.hasVideo() && this.playerEnabled)
                || (!hasCover && adDetails.hasVideo())) {
            // The video views are looked up only on this path, so playerView and the volume views
            // stay null after image-only binds.
            playerView = findViewById(R.id.mad_player_view);
            volumeUpView = findViewById(R.id.mad_volume_up);
            volumeOffView = findViewById(R.id.mad_volume_off);
            volumeUpView.setOnClickListener(muteClickListener);
            volumeOffView.setOnClickListener(unmuteClickListener);

            adImageView.setVisibility(View.GONE);
            childPlayerView.setVisibility(View.VISIBLE);
            startPlayer();
        } else {
            childPlayerView.setVisibility(View.GONE);
            adImageView.setVisibility(View.VISIBLE);
        }
        // The cover loads only when hasCover is true, even if the video also plays.
        if (hasCover) {
            //加载封面图
            ImageLoadTask.load(adDetails.getCover(), adImageView);
        } else {
            // This also hides the image on the image path, so an ad with neither a cover nor a
            // video shows nothing here.
            adImageView.setVisibility(View.GONE);
        }
    }
}
