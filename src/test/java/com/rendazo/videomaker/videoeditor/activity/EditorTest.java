package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rendazo.videomaker.videoeditor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
    private Application app;
    private final ArrayList<String> photos = new ArrayList<>();

    @Before
    public void photos() throws Exception {
        BackendServer.ensureRunning();
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            photos.add(photo("p" + i + ".png", COLORS[i]));
        }
    }

    private String photo(String name, int color) throws Exception {
        File file = new File(app.getExternalFilesDir("Camera"), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Lets the main looper and its clock run until the condition holds (Glide, FFmpeg and downloads work off it). */
    static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean idle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing();
    }

    static int shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static String probe(File video) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height,duration", "-of", "default=nw=1", video.getPath()).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        process.waitFor();
        return out.toString().trim();
    }

    private VideoMakerActivity open() throws Exception {
        Intent intent = new Intent(app, VideoMakerActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", photos);
        VideoMakerActivity editor = Robolectric.buildActivity(VideoMakerActivity.class, intent).setup().get();
        until(() -> idle() && shown(editor.findViewById(R.id.video_thumb)) != 0);
        return editor;
    }

    private File tempVideo() {
        return new File(app.getExternalFilesDir(null), ".video/temp_video.mp4");
    }

    @Test
    public void openShowsPhotoZeroAndRendersTheTimeline() throws Exception {
        VideoMakerActivity editor = open();

        assertEquals(Color.RED, shown(editor.findViewById(R.id.video_thumb)));
        assertEquals(9, ((SeekBar) editor.findViewById(R.id.seekbar)).getMax());
        assertEquals("00:09", ((TextView) editor.findViewById(R.id.text_end)).getText().toString());
        assertEquals("width=720\nheight=720\nduration=9.000000", probe(tempVideo()));
    }
}
