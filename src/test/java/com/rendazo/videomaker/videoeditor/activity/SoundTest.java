/*
 * Tests choosing a sound and the editor using it, with real audio made by the host's ffmpeg and
 * registered in a fake media store. Before each test, every media player the code creates is
 * recorded, and each data source reports its real length through ffprobe. The chooser tests check
 * the list, the preview and the result. The editor tests open a two-photo project. They then
 * either walk the permission path to the chooser or hand a sound straight to onActivityResult and
 * check the mixed and saved files.
 */
package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;
import com.rendazo.videomaker.videoeditor.widget.NavigationSoundView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppConstants;
import unnamed.AppDirs;

/** Choosing a sound from the host's audio files, and the editor taking it. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private Context context;
    /**
     * Filled by the create listener in creation order, so the last entry is the most recently made
     * player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void host() {
        HostMediaStore.install();
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Each data source's duration comes from millis, so playback code sees the file's true
        // length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis(source), 0));
    }

    /** The host's media player: a file's real length, as ffprobe reads it. */
    static int millis(DataSource source) {
        try {
            // The source string is read from DataSource's private field through reflection. It is
            // parsed as a Uri, and its path then names the file to probe.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String seconds = ffprobe(new File(Uri.parse((String) field.get(source)).getPath()), "format=duration", null);
            // ffprobe prints seconds as text, so "2.000000" becomes 2000 ms. Any failure,
            // including empty output for a file ffprobe cannot read, lands in the catch and
            // reports 0 ms.
            return (int) (Double.parseDouble(seconds) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    static String ffprobe(File file, String entries, String streams) throws Exception {
        // csv=p=0 prints bare values with no section name, so one entry on one stream yields a
        // single number or word.
        List<String> command = new ArrayList<>(List.of("/usr/bin/ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0"));
        if (streams != null) {
            command.addAll(List.of("-select_streams", streams));
        }
        command.add(file.getPath());
        Process process = new ProcessBuilder(command).start();
        // Output is read to the end before waitFor, so the process cannot stall on a full pipe.
        // The exit code is not checked, and errors go to unread stderr, so a failure shows up as
        // empty output.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }

    /** Makes a real mp3 (a sine tone) and registers it with the host's media store. */
    static File addMp3(Context context, String name, int seconds) throws Exception {
        File file = new File(context.getExternalFilesDir("Music"), name);
        // lavfi's sine source makes a 440 Hz tone of the given seconds without an input file. -y
        // overwrites a same-named file left by another test.
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "sine=frequency=440:duration=" + seconds, file.getPath()).start();
        assertEquals(0, ffmpeg.waitFor());
        register(context, file);
        return file;
    }

    static void register(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        // Only the DATA column is set, and nothing checks the file, so tests can register a
        // missing or non-audio path too.
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    static RecyclerView listOf(Activity screen, int rows) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits up to 200 rounds for at least rows items. The measure and layout afterwards give
        // the list a size, so it creates the view holders that findViewHolderForAdapterPosition
        // returns.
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
        // Four rows go into the store: two real tones, a path with no file behind it, and a text
        // file. Only the two tones are expected in the list.
        register(context, new File(first.getParent(), "gone.mp3"));
        File text = new File(first.getParent(), "notes.txt");
        assertTrue(text.createNewFile());
        register(context, text);
        ChooseFileActivity screen = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        RecyclerView list = listOf(screen, 2);
        assertEquals(2, list.getAdapter().getItemCount());

        shadowOf(screen).clickMenuItem(R.id.menu_action_done);
        assertFalse(screen.isFinishing());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a row starts a preview, so the newest recorded player must hold that row's file
        // and be started.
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
        // A back press finishes without setting any result intent.
        assertNull(shadowOf(screen).getResultIntent());
    }

    private VideoMakerActivity openEditor() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        photos.add(EditorTest.photo(context, 0));
        photos.add(EditorTest.photo(context, 1));
        Intent intent = new Intent(context, VideoMakerActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", photos);
        VideoMakerActivity editor = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        EditorTest.until(() -> EditorTest.idle() && EditorTest.shown(editor.findViewById(R.id.video_thumb)) >= 0);
        editor.findViewById(R.drawable.ic_play_music_48dp).performClick();
        return editor;
    }

    @Test
    public void addSoundAsksPermissionThenOpensTheChooser() throws Exception {
        VideoMakerActivity editor = openEditor();
        editor.findViewById(R.id.btn_add_sound).performClick();
        // android.R.id.button1 is an AlertDialog's positive button, so this accepts the prompt
        // that comes before the permission request.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // Robolectric records the request but does not answer it. The test therefore grants the
        // permissions in the shadow application and calls onRequestPermissionsResult itself, with
        // every entry granted.
        shadowOf((Application) context).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ChooseFileActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // The chooser must be started for a result under 1001, the same code the next test uses to
        // deliver a sound.
        assertEquals(1001, chooser.requestCode);
    }

    @Test
    public void aShortSoundIsLoopedMixedAndSaved() throws Exception {
        File tone = addMp3(context, "tone.mp3", 2);
        VideoMakerActivity editor = openEditor();
        // Skips the permission and chooser steps by handing the path straight to the editor as the
        // chooser's result.
        editor.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("KEY_FILE_PATH", tone.getPath()));
        File mixed = new File(context.getExternalFilesDir(null), ".video/temp_video_audio.mp4");
        EditorTest.until(() -> EditorTest.idle() && mixed.exists());

        assertTrue(new File(context.getExternalFilesDir(null), ".audio/tone.mp3").exists());
        // The 2-second tone's audio track in the mixed file lasts 6 seconds, which shows the sound
        // was repeated to fill that length. The 0.1 s tolerance allows for encoder padding.
        assertEquals(6.0, Double.parseDouble(ffprobe(mixed, "stream=duration", "a:0")), 0.1);

        shadowOf(editor).clickMenuItem(R.id.menu_action_save);
        File saveDir = AppDirs.getSaveDir(context, AppConstants.VIDEO_DIR);
        EditorTest.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_play) != null);
        File[] saved = saveDir.listFiles((dir, name) -> name.startsWith("Video_"));
        // Exactly one Video_ file means the save wrote a single output, and its audio must be aac.
        assertEquals(1, saved.length);
        assertEquals("aac", ffprobe(saved[0], "stream=codec_name", "a:0"));
    }

    @Test
    public void deleteInTheSoundViewClearsTheSound() throws Exception {
        NavigationSoundView soundView = new NavigationSoundView(context);
        soundView.setSoundPath(addMp3(context, "tone.mp3", 1).getPath());
        assertEquals(View.VISIBLE, soundView.findViewById(R.id.layout_sound).getVisibility());

        soundView.findViewById(R.id.btn_delete_sound).performClick();
        assertNull(soundView.getSoundFile());
        assertEquals(View.VISIBLE, soundView.findViewById(R.id.btn_add_sound).getVisibility());
        assertEquals(View.GONE, soundView.findViewById(R.id.layout_sound).getVisibility());
        // END is the shadow player's state after release, so deleting the sound also releases the
        // preview player.
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }
}
