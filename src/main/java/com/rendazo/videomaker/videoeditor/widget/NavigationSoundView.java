/*
 * A sound picker row that shows either an add button or, once a sound file is set, the file's name
 * with a delete button. It also owns a MediaPlayer for previewing that file. setSoundPath swaps
 * the visible row and builds a new player; play, pause, seekTo and stop drive that player, and
 * delete or an empty path releases it. The add button only forwards its click to the listener
 * given to setOnItemAddSoundListener, and the caller passes any chosen path back through
 * setSoundPath.
 */
package com.rendazo.videomaker.videoeditor.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.rendazo.videomaker.videoeditor.R;

import java.io.File;

import unnamed.ClickUtils;

public class NavigationSoundView extends LinearLayout implements View.OnClickListener {

    private MediaPlayer mediaPlayer;
    private String soundPath;
    /**
     * Player length in milliseconds from the last successful MediaPlayer.create. It is not cleared
     * when the sound is removed.
     */
    private int duration;

    private TextView addSoundButton;
    private TextView soundTitle;
    private View soundLayout;
    private View.OnClickListener onAddSoundListener;

    private void init(@NonNull Context context) {
        View.inflate(context, R.layout.navigation_sound_view, this);
        addSoundButton = findViewById(R.id.btn_add_sound);
        soundLayout = findViewById(R.id.layout_sound);
        soundTitle = findViewById(R.id.sound_title);

        addSoundButton.setVisibility(View.VISIBLE);
        soundLayout.setVisibility(View.GONE);

        ClickUtils.setOnClickListener(addSoundButton, this);
        findViewById(R.id.btn_delete_sound).setOnClickListener(this);
    }

    /**
     * reset followed by release frees the player's native resources. The field is then nulled so
     * the other methods treat the player as gone.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Takes whole seconds and converts them to milliseconds, ignoring positions past the end. With
     * a duration of 95000, seekTo(95) seeks to 95000 while seekTo(96) does nothing.
     */
    public void seekTo(int second) {
        try {
            if (mediaPlayer != null && second * 1000 <= duration)
                mediaPlayer.seekTo(second * 1000);
        } catch (Exception ignored) {
        }
    }

    public void stop() {
        // Releases the player rather than pausing it, so play has no effect until setSoundPath
        // creates a new one.
        releasePlayer();
    }

    public void pause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
        } catch (Exception ignored) {
        }
    }

    public void play() {
        try {
            if (mediaPlayer != null) {
                // Looping is set on every call, so the preview repeats until it is paused or
                // stopped.
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        } catch (Exception ignored) {
        }
    }

    public void setSoundPath(String path) {
        try {
            soundPath = path;
            // An empty or null path shows the add button and frees any player.
            if (TextUtils.isEmpty(soundPath)) {
                addSoundButton.setVisibility(View.VISIBLE);
                soundLayout.setVisibility(View.GONE);
                releasePlayer();
            } else {
                File file = new File(path);
                if (file.exists()) {
                    addSoundButton.setVisibility(View.GONE);
                    soundLayout.setVisibility(View.VISIBLE);
                    soundTitle.setText(file.getName());
                    // The old player is released before a new one is created, so only one is held
                    // at a time. MediaPlayer.create returns null when it cannot prepare the file,
                    // and then no player is held.
                    releasePlayer();
                    mediaPlayer = MediaPlayer.create(getContext(), Uri.fromFile(file));
                    if (mediaPlayer != null) duration = mediaPlayer.getDuration();
                } else {
                    // A path to a missing file is recorded as an empty string, and the add button
                    // is shown again.
                    soundPath = "";
                    addSoundButton.setVisibility(View.VISIBLE);
                    soundLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMediaDuration() {
        return duration;
    }

    @Nullable
    public File getSoundFile() {
        // Checks the file on every call, so a file deleted after setSoundPath yields null.
        if (soundPath != null) {
            File file = new File(soundPath);
            if (file.exists()) return file;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_sound:
                if (onAddSoundListener != null) onAddSoundListener.onClick(v);
                break;
            // Delete sets the path to null, unlike the "" used for a missing file; getSoundFile
            // returns null in both cases.
            case R.id.btn_delete_sound:
                soundPath = null;
                addSoundButton.setVisibility(View.VISIBLE);
                soundLayout.setVisibility(View.GONE);
                releasePlayer();
                break;

            default:
                break;
        }
    }

    public void setOnItemAddSoundListener(View.OnClickListener listener) {
        this.onAddSoundListener = listener;
    }

    public NavigationSoundView(@NonNull Context context) {
        this(context, null);
    }

    public NavigationSoundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationSoundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NavigationSoundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

}
