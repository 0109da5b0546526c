package unnamed;

import android.media.MediaPlayer;

/**
 * Plays one sound file at a time for a preview; a new play stops the previous one.
 */
public class AudioPreviewPlayer {
    private MediaPlayer player;

    public void play(String path) {
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
        }
    }

    public void pause() {
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        } catch (Exception ignored) {
        }
    }

    public void release() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }
}
