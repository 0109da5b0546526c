/*
 * Exercises the my videos screen against HostMediaStore, using short MP4s made by
 * ShareTest.makeVideo and registered as video rows. Each test installs the provider, adds its
 * videos and opens the activity. It then waits in listOf for loading to end before reading rows.
 * Deletion goes through the system request path: the screen launches the provider's pending
 * intent, and the test answers it through the activity result registry.
 */
package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.BackendServer;
import unnamed.AppConstants;
import unnamed.AppDirs;
import unnamed.SizeFormatter;

/** My videos over the host's media store, on videos the test makes with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {
    private Context context;
    private File saveDir;

    @BeforeClass
    public static void backend() {
        // The backend stub is started once for the whole class.
        BackendServer.ensureRunning();
    }

    @Before
    public void host() {
        // Registered before each test, so the activity's queries reach the rows added below.
        HostMediaStore.install();
        context = RuntimeEnvironment.getApplication();
        // The folder the screen lists; videos stored elsewhere must not show up.
        saveDir = AppDirs.getSaveDir(context, AppConstants.VIDEO_DIR);
    }

    private File addVideo(File dir, String name, int seconds, long dateAdded) throws Exception {
        dir.mkdirs();
        File file = ShareTest.makeVideo(dir, name, seconds);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // Duration in milliseconds, which the screen shows as 00:02 for two seconds.
        values.put(MediaStore.Video.Media.DURATION, seconds * 1000);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private static RecyclerView listOf(Activity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View progress = screen.findViewById(R.id.progressBar);
        // Waits up to 200 rounds of 20 ms, about 4 seconds, while the progress bar shows, draining
        // the main looper on each round.
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Measuring and laying out at 1000x2000 makes the list create the child views that
        // getChildAt reaches.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // row is a child index, which equals the adapter position while the list is laid out from
        // its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedVideosNewestFirst() throws Exception {
        addVideo(saveDir, "Video_old.mp4", 1, 100);
        File newer = addVideo(saveDir, "Video_new.mp4", 2, 200);
        // The DCIM video is the newest but lies outside the save directory, so only the two saved
        // videos are listed, newer first.
        addVideo(new File(saveDir.getParentFile().getParentFile(), "DCIM"), "other.mp4", 1, 300);
        RecyclerView list = listOf(Robolectric.buildActivity(ActivityMyVideo.class).setup().get());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Video_new.mp4", text(list, 0, R.id.textName));
        // The info line shows the duration as mm:ss, then three spaces, then the formatted file
        // size.
        assertEquals("00:02   " + SizeFormatter.format(newer.length()), text(list, 0, R.id.textInfo));
        assertEquals("Video_old.mp4", text(list, 1, R.id.textName));
    }

    @Test
    public void itemOpensShare() throws Exception {
        File video = addVideo(saveDir, "Video_1.mp4", 1, 100);
        ActivityMyVideo screen = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        // Clicking a row opens the share screen with that video's path.
        listOf(screen).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.getPath(), intent.getStringExtra("path"));
    }

    @Test
    public void deleteAsksThenRemovesTheRow() throws Exception {
        File video = addVideo(saveDir, "Video_1.mp4", 1, 100);
        ActivityMyVideo screen = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        RecyclerView list = listOf(screen);
        // Delete launches an intent sender request, which the provider's call answers with a
        // pending intent.
        list.getChildAt(0).findViewById(R.id.buttonDelete).performClick();
        ShadowActivity.IntentSenderRequest ask = shadowOf(screen).getLastIntentSenderRequest();
        assertNotNull(ask);
        // The user allows it: the system deletes the file and answers OK.
        assertEquals(true, video.delete());
        // Dispatching under the request's code delivers the result to the launcher the screen
        // registered.
        screen.getActivityResultRegistry().dispatchResult(ask.requestCode, Activity.RESULT_OK, null);
        assertEquals(0, list.getAdapter().getItemCount());
        // Once the last row is gone the try again button shows, as it does for an empty list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnTryAgain).getVisibility());
    }

    @Test
    public void emptyListShowsTryAgain() throws Exception {
        ActivityMyVideo screen = Robolectric.buildActivity(ActivityMyVideo.class).setup().get();
        listOf(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnTryAgain).getVisibility());
        assertFalse(screen.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE);
    }
}
