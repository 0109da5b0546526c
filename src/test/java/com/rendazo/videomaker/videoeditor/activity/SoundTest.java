package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Choosing a sound from the host's audio files, and the editor taking it. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private Context context;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void host() {
        Robolectric.setupContentProvider(MyVideoTest.HostVideos.class, MediaStore.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Makes a real mp3 (a sine tone) and registers it with the host's media store and media player. */
    static File addMp3(Context context, String name, int seconds) throws Exception {
        File file = new File(context.getExternalFilesDir("Music"), name);
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=" + seconds, file.getPath()).start();
        assertEquals(0, ffmpeg.waitFor());
        register(context, file, seconds);
        return file;
    }

    static void register(Context context, File file, int seconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)), info);
    }

    static RecyclerView listOf(Activity screen, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < rows; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void listsMp3FilesPreviewsTheTappedOneAndDoneReturnsIt() throws Exception {
        File first = addMp3(context, "a_tone.mp3", 1);
        File second = addMp3(context, "b_tone.mp3", 1);
        register(context, new File(first.getParent(), "gone.mp3"), 1);
        File text = new File(first.getParent(), "notes.txt");
        assertTrue(text.createNewFile());
        register(context, text, 1);
        ChooseFileActivity screen = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        RecyclerView list = listOf(screen, 2);
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(screen).clickMenuItem(R.id.menu_action_done);
        assertFalse(screen.isFinishing());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(second.getPath()), preview.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());

        shadowOf(screen).clickMenuItem(R.id.menu_action_done);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(second.getPath(), shadowOf(screen).getResultIntent().getStringExtra("KEY_FILE_PATH"));
    }

    @Test
    public void backReturnsWithoutAFile() throws Exception {
        ChooseFileActivity screen = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
