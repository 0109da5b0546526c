/*
 * Runs real ffmpeg jobs through FfmpegRunner and checks both the callbacks and the files written.
 * A Recorder collects the callback events, and await idles the main looper until the first event
 * arrives, since reports are expected there. Outputs are checked with ffprobe for size and length,
 * and by sampling the colour at the frame centre.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Uses the plain Application in place of the app's own one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FfmpegJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Records what reaches the callback; every report must come on the main thread. */
    private static class Recorder extends FfmpegCallback {
        /**
         * Holds one entry per final report: "step" for success and "complete <code>" for failure.
         * Progress only updates lastTime.
         */
        final List<String> events = new ArrayList<>();
        int lastTime = -1;

        @Override
        public void onSuccess(long session) {
            // Robolectric runs the test on the main looper's thread, so this fails if success is
            // reported from another thread. The assertion then throws before "step" is added, and
            // the test fails on the event list.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            events.add("step");
        }

        @Override
        public void onProgress(long session, int time) {
            lastTime = time;
        }

        @Override
        public void onFailure(long session, String code) {
            events.add("complete " + code);
        }

        void await() throws InterruptedException {
            // Stops at the first event, or after 3000 rounds, which is at least a minute of
            // sleeping.
            for (int i = 0; i < 3000 && events.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    private static void image(File file, int w, int h, Color color, String format) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        ImageIO.write(image, format, file);
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout, so ffprobe's errors end up in the returned text and break
        // the comparison instead of vanishing.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        process.waitFor();
        return out.toString().trim();
    }

    /** The RGB of the centre pixel at second t. */
    private static byte[] centre(File video, double t) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(t), "-i", video.getPath(),
                "-frames:v", "1", "-vf", "crop=8:8:356:356,scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = process.getInputStream().readAllBytes();
        process.waitFor();
        // Each channel is divided by 64 into buckets 0 to 3, which absorbs JPEG colour drift. Pure
        // green 0,255,0 gives 0,3,0, and a red of 250 still lands in bucket 3.
        return new byte[]{(byte) ((rgb[0] & 0xff) / 64), (byte) ((rgb[1] & 0xff) / 64), (byte) ((rgb[2] & 0xff) / 64)};
    }

    @Test
    public void photosBecomeASlideshowThenGetTheFilterLaidOver() throws Exception {
        File images = tmp.newFolder(".image");
        image(new File(images, "image1.jpg"), 400, 300, Color.RED, "jpg");
        image(new File(images, "image2.jpg"), 300, 500, Color.GREEN, "jpg");
        // The photos differ in size and shape, yet all must come out 720x720. Photos 1 and 3 share
        // a colour, so only the middle one shows green.
        image(new File(images, "image3.jpg"), 720, 720, Color.RED, "jpg");
        File video = new File(tmp.getRoot(), "temp_video.mp4");

        Recorder render = new Recorder();
        FfmpegRunner.execute(FfmpegCommands.imagesToVideo("2", images.getAbsolutePath(), 15, "720:720", video.getPath()), render);
        render.await();

        assertEquals(List.of("step"), render.events);
        // Progress is the media time written, in ms: the last frame starts at 5,933 ms.
        assertTrue(String.valueOf(render.lastTime), render.lastTime > 5000 && render.lastTime <= 6000);
        assertEquals("width=720\nheight=720\nduration=6.000000",
                run("ffprobe", "-v", "error", "-select_streams", "v:0",
                        "-show_entries", "stream=width,height,duration", "-of", "default=nw=1", video.getPath()));
        // Photo 2 (green) fills seconds 2 to 4.
        assertArrayEquals(new byte[]{0, 3, 0}, centre(video, 3));

        File filter = new File(images, "tmp_filter.png");
        image(filter, 100, 100, Color.BLUE, "png");
        File saved = new File(tmp.getRoot(), "Video.mp4");
        Recorder overlay = new Recorder();
        FfmpegRunner.execute(FfmpegCommands.overlayFilter(video.getPath(), filter.getPath(), saved.getPath()), overlay);
        overlay.await();

        assertEquals(List.of("step"), overlay.events);
        // At one second, the red first photo lies under the blue filter, and bucket 0,0,3 means
        // the filter covers the centre completely.
        assertArrayEquals(new byte[]{0, 0, 3}, centre(saved, 1));
    }

    @Test
    public void aFailingCommandEndsInOnFailureWithItsCode() throws Exception {
        File missing = new File(tmp.getRoot(), "missing.mp4");
        Recorder recorder = new Recorder();
        // Both inputs name a file that does not exist, so ffmpeg must fail.
        FfmpegRunner.execute(FfmpegCommands.overlayFrame(missing.getPath(), missing.getPath(),
                new File(tmp.getRoot(), "out.mp4").getPath()), recorder);
        recorder.await();

        assertEquals(1, recorder.events.size());
        // Only the failure report may arrive, and its code must be a positive number with no
        // leading zero.
        assertTrue(recorder.events.get(0), recorder.events.get(0).matches("complete [1-9][0-9]*"));
    }
}
