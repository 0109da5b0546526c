/*
 * Checks the share screen against real mp4 files that the host's ffmpeg writes into the editor's
 * save folder. open() starts the screen with the file path as the "path" extra. The tests then
 * inspect the player, a toast, the chooser intent, or whether the screen closed itself. The
 * backend stub is started once, before any test in the class.
 */
package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.rendazo.videomaker.videoeditor.R;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendServer;
import unnamed.AppConstants;
import unnamed.AppDirs;

/** The share screen, on a video the test makes with ffmpeg in the editor's save folder. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void backend() {
        BackendServer.ensureRunning();
    }

    /** A real mp4 of the given seconds, made by this machine's ffmpeg. */
    static File makeVideo(File dir, String name, int seconds) throws Exception {
        File file = new File(dir, name);
        // lavfi's color source makes a plain blue 64x64 clip of the given length without an input
        // file. -y overwrites a file left by an earlier test, and yuv420p keeps the pixel format a
        // common one.
        Process ffmpeg = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                "-i", "color=c=blue:s=64x64:d=" + seconds, "-pix_fmt", "yuv420p", file.getPath()).start();
        // A nonzero exit means no usable file, so the test stops here instead of failing later in
        // the player or chooser.
        assertEquals(0, ffmpeg.waitFor());
        return file;
    }

    private static ActivityShare open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShare.class).putExtra("path", path);
        return Robolectric.buildActivity(ActivityShare.class, intent).setup().get();
    }

    private static File saved() throws Exception {
        // Every test that needs a video writes the same one-second Video_1.mp4 and overwrites it
        // each time.
        return makeVideo(AppDirs.getSaveDir(RuntimeEnvironment.getApplication(), AppConstants.VIDEO_DIR), "Video_1.mp4", 1);
    }

    @Test
    public void playsThePathInThePlayerView() throws Exception {
        ActivityShare share = open(saved().getPath());
        Player player = ((PlayerView) share.findViewById(R.id.playerView)).getPlayer();
        // The player reports no positive duration until it has prepared the file. Up to 200 rounds
        // of idling and 20 ms sleeps give it at least four seconds.
        for (int i = 0; i < 200 && player.getDuration() <= 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The one-second clip must show as 1000 ms, and playback must be set to start on its own.
        assertEquals(1000, player.getDuration());
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void missingAppGivesToast() throws Exception {
        ActivityShare share = open(saved().getPath());
        // That target app is not installed in the test environment, so the tap should raise the
        // not-found toast with the app's display name formatted into the string.
        share.findViewById(R.id.ll_facebook).performClick();
        assertEquals(share.getString(R.string.toast_app_not_found, "FaceBook"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensChooserWithTheVideo() throws Exception {
        File video = saved();
        ActivityShare share = open(video.getPath());
        share.findViewById(R.id.ll_more).performClick();
        // The chooser is read from the activity's own record of started intents. The SEND intent
        // it wraps must carry the video type and a stream Uri whose last segment is the file's
        // name.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(video.getName(), stream.getLastPathSegment());
    }

    @Test
    public void missingPathClosesTheScreen() {
        // The file is never created, so the screen is expected to finish during setup.
        Activity share = open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.mp4").getPath());
        assertTrue(share.isFinishing());
    }
}
