/*
 * Drives the video editor activity end to end under Robolectric with three generated photos. It
 * checks both the screen state and the MP4 files the editor renders, by running the host's ffprobe
 * and ffmpeg binaries on them. Each test calls open, which starts the editor with the photo paths
 * and uses until to wait for the first render to finish. Helpers then tap list items, switch tools
 * and poll until asynchronous work shows its result. Each photo has a distinct height, so the
 * photo on screen can be told from the thumbnail alone.
 */
package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.AppDirs;

import androidx.appcompat.app.HouseAdTest;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The Robolectric application, fetched again before each test; the photo files are written
     * under its external files directory.
     */
    private Application app;
    /**
     * Absolute paths of photos 0 to 2 in order, handed to the editor as its starting list.
     */
    private final ArrayList<String> photos = new ArrayList<>();

    @Before
    public void photos() throws Exception {
        // Filters, frames and effects come from the backend stub, so it must be running before the
        // editor opens.
        BackendServer.ensureRunning();
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            photos.add(photo(app, i));
        }
    }

    /**
     * Writes a PNG 64 pixels wide and 16(i + 1) high, so photo 0 is 64x16 and photo 3 is 64x64,
     * and returns its absolute path; calling again with the same i overwrites the file.
     */
    static String photo(Context app, int i) throws Exception {
        File file = new File(app.getExternalFilesDir("Camera"), "p" + i + ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 16 * (i + 1), Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Lets the main looper and its clock run until the condition holds (Glide, FFmpeg and downloads work off it). */
    static void until(BooleanSupplier condition) throws Exception {
        // Each round advances the looper clock by 10 ms and also sleeps 10 ms of real time for
        // work on other threads, so the condition gets about 15 seconds of each before the test
        // fails.
        for (int i = 0; i < 1500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        fail();
    }

    /**
     * True when no dialog has been shown yet or the latest one is dismissed; the tests read this
     * as the editor's progress dialog being gone.
     */
    static boolean idle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing();
    }

    /** Which photo the view shows, told by its aspect ratio (photo i is 64 x 16(i + 1)); -1 for none. */
    static int shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // The ratio survives scaling of the bitmap, and rounding absorbs small errors: photo 1 is
        // 64x32, so 4 * 32 / 64 = 2, and minus 1 gives 1.
        return bitmap == null ? -1 : Math.round(4f * bitmap.getHeight() / bitmap.getWidth()) - 1;
    }

    /**
     * Prints the first video stream's width, height and duration as bare key=value lines, trimmed,
     * so a test can compare the whole string at once.
     */
    static String probe(File video) throws Exception {
        return new String(run("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height,duration", "-of", "default=nw=1", video.getPath())).trim();
    }

    /** The RGB of the video's pixel (x, y) at second 1. */
    static int[] pixel(File video, int x, int y) throws Exception {
        // Seeks to second 1, takes one frame, crops the 8x8 block at (x, y) and scales it down to
        // a single pixel, written to standard output as three raw RGB bytes.
        byte[] rgb = run("ffmpeg", "-v", "error", "-ss", "1", "-i", video.getPath(), "-frames:v", "1",
                "-vf", "crop=8:8:" + x + ":" + y + ",scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // The masks turn Java's signed bytes into values from 0 to 255.
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }

    static byte[] run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            // Standard output is read to its end before waiting, so a child that fills the pipe
            // cannot stall waitFor; the exit code is not checked, so a failed command shows up as
            // empty or short output.
            in.transferTo(out);
        }
        process.waitFor();
        return out.toByteArray();
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, otherwise the first
     * one among its descendants in child order, or null.
     */
    static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps item position of the first list under view, once the list is there and laid out. */
    static void tap(View view, int position) throws Exception {
        // A holder exists only once the adapter has the item and the list has laid it out, so
        // tapping any earlier would throw.
        until(() -> recycler(view) != null && recycler(view).findViewHolderForAdapterPosition(position) != null);
        recycler(view).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted to the main looper before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tool: photo 0, filter 1, theme 2, music 3, duration 4. */
    static void tool(VideoMakerActivity editor, int position) throws Exception {
        tap(editor.findViewById(R.id.tool_view), position);
    }

    private VideoMakerActivity open() throws Exception {
        // The paths set the order of the photos on the timeline.
        Intent intent = new Intent(app, VideoMakerActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", photos);
        VideoMakerActivity editor = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        // Opening counts as done once no dialog is showing and the thumbnail holds one of the
        // photos.
        until(() -> idle() && shown(editor.findViewById(R.id.video_thumb)) >= 0);
        return editor;
    }

    private File tempVideo() {
        // The editor's working render, which the tests probe after each change.
        return new File(app.getExternalFilesDir(null), ".video/temp_video.mp4");
    }

    @Test
    public void openShowsPhotoZeroAndRendersTheTimeline() throws Exception {
        VideoMakerActivity editor = open();

        assertEquals(0, shown(editor.findViewById(R.id.video_thumb)));
        // Three photos at three seconds each give the 9-second seek bar, the end label and a
        // 720x720 render lasting 9 seconds.
        assertEquals(9, ((SeekBar) editor.findViewById(R.id.seekbar)).getMax());
        assertEquals("00:09", ((TextView) editor.findViewById(R.id.text_end)).getText().toString());
        assertEquals("width=720\nheight=720\nduration=9.000000", probe(tempVideo()));
    }

    @Test
    public void playTicksThePhotosSeekingMovesToThePhotoAndBackDiscards() throws Exception {
        VideoMakerActivity editor = open();
        ImageView thumb = editor.findViewById(R.id.video_thumb);
        SeekBar seekBar = editor.findViewById(R.id.seekbar);
        ImageButton play = editor.findViewById(R.id.turn_button);

        // Play sets the button drawable's level to 1, and pause sets it back to 0.
        play.performClick();
        assertEquals(1, play.getDrawable().getLevel());
        // At three seconds per photo, second 3 is where photo 1 begins.
        until(() -> seekBar.getProgress() >= 3 && shown(thumb) == 1);
        play.performClick();
        assertEquals(0, play.getDrawable().getLevel());
        int paused = seekBar.getProgress();
        // Both real time and two seconds of looper clock pass, so a tick from either source would
        // move the progress after the pause.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(paused, seekBar.getProgress());

        seekBar.setProgress(7); // a drag by the user to second 7: photo 2
        // setProgress alone does not report a user change, so the listener calls are made by hand
        // with fromUser true, followed by the end of the drag.
        editor.onProgressChanged(seekBar, 7, true);
        editor.onStopTrackingTouch(seekBar);
        until(() -> shown(thumb) == 2);

        editor.onBackPressed();
        // Leaving the editor asks whether to save.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_message_save), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // discard
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void photoStripShowsAPhotoAndItsAddItemPicksMoreThatExtendTheVideo() throws Exception {
        // The add item opens the picker, so the media read permissions are granted before the
        // editor starts.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        VideoMakerActivity editor = open();
        View strip = editor.findViewById(R.id.navigation_view);
        SeekBar seekBar = editor.findViewById(R.id.seekbar);

        // Tapping photo 2 in the strip seeks to its start: 2 × 3 gives second 6.
        tap(strip, 2);
        until(() -> shown(editor.findViewById(R.id.video_thumb)) == 2);
        assertEquals(6, seekBar.getProgress());

        // The strip holds the three photos at positions 0 to 2, so position 3 is the add item.
        tap(strip, 3); // the add item
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ActivityPickImage.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("KEY_PICK", false));
        assertEquals(97, pick.getIntExtra("KEY_MAX_IMAGE", 0));

        ArrayList<String> more = new ArrayList<>();
        // Photo 3 is 64x64; with four photos the timeline grows to 4 × 3 = 12 seconds.
        more.add(photo(app, 3));
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("KEY_DATA_RESULT", more));
        until(EditorTest::idle);
        assertEquals(12, seekBar.getMax());
        assertEquals("width=720\nheight=720\nduration=12.000000", probe(tempVideo()));
    }

    @Test
    public void filterAndFrameComeFromTheServerAndSaveBurnsThemInThenPlayShares() throws Exception {
        VideoMakerActivity editor = open();
        View strip = editor.findViewById(R.id.navigation_view);
        // Tool 1 is the filter list and tool 2 the theme list; item 1 of each is an overlay from
        // the server, fetched before its thumbnail appears.
        tool(editor, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_filter).getVisibility());
        tap(strip, 1);
        ImageView filter = editor.findViewById(R.id.filter_thumb);
        until(() -> idle() && filter.getDrawable() != null);

        tool(editor, 2);
        tap(strip, 1);
        ImageView frame = editor.findViewById(R.id.frame_thumb);
        until(() -> idle() && frame.getDrawable() != null);

        // The save menu item starts rendering the filter and frame into the saved video, and the
        // back press below lands while that runs.
        shadowOf(editor).clickMenuItem(R.id.menu_action_save);
        editor.onBackPressed(); // while saving: a warning, not the save/discard question
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.label_warning_saving_video), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // The positive button only dismisses the warning; the save carries on and ends in a dialog
        // with a play button.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_play) != null);
        File[] saved = AppDirs.getSaveDir(app, AppConstants.VIDEO_DIR).listFiles();
        assertEquals(1, saved.length);
        // The name is "Video_" followed by four digits and five underscore-separated two-digit
        // groups.
        assertTrue(saved[0].getName().matches("Video_\\d{4}(_\\d\\d){5}\\.mp4"));
        File images = new File(app.getExternalFilesDir(null), ".image");
        // Both overlays are kept as PNG files under .image for the save's render.
        assertTrue(new File(images, "tmp_filter.png").exists() && new File(images, "tmp_frame.png").exists());
        // Legacy graphics keep only an image's decoded pixels (the top left 32x32 of the overlays scaled to 720x720):
        // there the filter's blue is burnt in over the plain render's black.
        int[] corner = pixel(saved[0], 20, 20);
        // The saved video's corner must be mostly blue while the working render's corner has
        // little blue, so the blue comes from the save alone.
        assertTrue(corner[2] > 120 && corner[0] < 40 && corner[1] < 40 && pixel(tempVideo(), 20, 20)[2] < 40);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_play).performClick();
        // Each getNextStartedActivity call consumes one intent, so the poll drains started
        // activities until it finds the share screen with the saved path.
        until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && ActivityShare.class.getName().equals(next.getComponent().getClassName())
                    && saved[0].getPath().equals(next.getStringExtra("path"));
        });
    }

    @Test
    public void effectDownloadCutOffLeavesNoZipToUnpackLater() throws Exception {
        VideoMakerActivity editor = open();
        // The zip is read from a path relative to the test's working directory.
        byte[] zip = Files.readAllBytes(Paths.get("stubs/server/effect/effect_1.zip"));
        File effects = AppDirs.getDir(app, ".effect");
        List<String> events = new ArrayList<>();
        // DownloadListener is a nested type of the activity reached by reflection, so a dynamic
        // proxy implements it and records each callback's name in call order; every call returns
        // null, which suits void callbacks.
        Class<?> listenerType = Class.forName(VideoMakerActivity.class.getName() + "$DownloadListener");
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        });
        // downloadFile is private, so setAccessible is needed before invoking it with a URL, a
        // target directory and the listener.
        Method download = VideoMakerActivity.class.getDeclaredMethod("downloadFile", String.class, File.class, listenerType);
        download.setAccessible(true);
        // The stub server gets the whole zip and half its length as the cut-off point;
        // try-with-resources closes it once the wait ends.
        try (ServerSocket server = HouseAdTest.cutOffServer(zip, zip.length / 2)) {
            download.invoke(editor, HouseAdTest.urlOf(server, "/effect_9.zip"), effects, listener);
            // The wait ends at onSuccess; the asserts below then need an onError in the same event
            // list and no partial zip left in the effects directory.
            until(() -> events.contains("onSuccess"));
        }
        assertTrue(events.contains("onError"));
        assertFalse(new File(effects, "effect_9.zip").exists());
    }

    @Test
    public void effectDownloadsUnpacksAndAnimatesButNeedsTheNetwork() throws Exception {
        VideoMakerActivity editor = open();
        View strip = editor.findViewById(R.id.navigation_view);
        // Item 1 with the effect icon switches the strip to the effect list, and item 2 must be
        // laid out before the network is cut.
        editor.onNavigationItemSelected(1, R.drawable.ic_video_effect_48dp);
        until(() -> recycler(strip) != null && recycler(strip).findViewHolderForAdapterPosition(2) != null);

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is saved and cleared so the editor sees no connection, then restored
        // for the next download.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(strip, 2);
        assertEquals(app.getString(R.string.toast_download_error), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Effect 1 downloads, unpacks and animates; the loop collects distinct frame descriptions
        // until three different frames have been shown.
        tap(strip, 1);
        ImageView effect = editor.findViewById(R.id.effect_thumb);
        Set<String> frames = new HashSet<>();
        until(() -> {
            Drawable drawable = effect.getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                frames.add(shadowOf(((BitmapDrawable) drawable).getBitmap()).getDescription()); // "Bitmap for file:.../d0.png"
            }
            return frames.size() == 3;
        });
        // After unpacking, the effect's folder holds its music and the downloaded zip is gone.
        File dir = new File(app.getExternalFilesDir(null), ".effect");
        assertTrue(new File(dir, "effect_1/music.mp3").exists());
        assertFalse(new File(dir, "effect_1.zip").exists());
    }

    @Test
    public void durationDialogChangesTheTimelineAndRendersAgain() throws Exception {
        VideoMakerActivity editor = open();
        // Tool 4 opens a single-choice dialog of 20 durations; item 0 is one second, so three
        // photos give a 3-second timeline and render.
        tool(editor, 4);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(20, choices.getCount());
        choices.performItemClick(null, 0, 0); // 1 second
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        until(EditorTest::idle);
        assertEquals(3, ((SeekBar) editor.findViewById(R.id.seekbar)).getMax());
        assertEquals("width=720\nheight=720\nduration=3.000000", probe(tempVideo()));
    }
}

