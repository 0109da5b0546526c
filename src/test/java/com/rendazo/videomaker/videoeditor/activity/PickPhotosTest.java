/*
 * Drives the photo picker over HostMediaStore with four Camera images and one Trip image, checking
 * the albums, the photo grid, selection limits and the hand-off to sorting and the editor. Every
 * action is followed by settle, which waits for the background scans and then advances the main
 * looper so their results reach the views. The Camera images are dated 1001 to 1004 and the Trip
 * image 2000, and each ordering assert follows from those dates.
 */
package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppExecutors;
import unnamed.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class PickPhotosTest {
    private Application app;
    /**
     * Camera paths, newest first: each new image goes to the front, so the list ends up cam4,
     * cam3, cam2, cam1.
     */
    private final List<String> camera = new ArrayList<>();
    /**
     * Trip's only image is dated 2000, newer than any Camera image, so its album sorts first.
     */
    private String trip;

    @Before
    public void photos() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_IMAGES");
        HostMediaStore.install();
        File root = app.getExternalFilesDir(null);
        for (int i = 1; i <= 4; i++) {
            // Dates are in seconds, from 1001 to 1004, so cam4 is the newest.
            camera.add(0, HostMediaStore.addImage(app, new File(root, "Camera"), "cam" + i + ".png", 1000 + i));
        }
        trip = HostMediaStore.addImage(app, new File(root, "Trip"), "beach.jpg", 2000);
    }

    /** Runs the background scans, then the main looper with its clock moving on (posts, layout). */
    private static void settle() throws Exception {
        // get() blocks until the empty task has run; earlier scans are complete by then only if
        // the executor runs tasks in the order they were submitted.
        AppExecutors.getInstance().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** An intent as another activity receives it: through a parcel, so lists are copies. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading must start from the front of the parcel, where the writing began.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Returns the parcel to the pool, since the copy no longer needs it.
        parcel.recycle();
        return copy;
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void click(RecyclerView recycler, int position) throws Exception {
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private ActivityPickImage open(Intent intent) throws Exception {
        ActivityPickImage picker = Robolectric.buildActivity(ActivityPickImage.class, intent).setup().get();
        settle();
        return picker;
    }

    /** The picker as the main menu's video maker opens it, showing the Camera album's grid. */
    private ActivityPickImage openCamera() throws Exception {
        ActivityPickImage picker = open(new Intent(app, ActivityPickImage.class));
        // Album 1 is Camera, because Trip is newer and sorts first.
        click(list(picker, R.id.recycler_view_album), 1);
        return picker;
    }

    private static String pathAt(RecyclerView recycler, int position) {
        // Items come from the grid's adapter as MediaItem, so the path is the one from the media
        // store row.
        return ((MediaItem) ((unnamed.PhotoAdapter) recycler.getAdapter()).getItem(position)).getPath();
    }

    @Test
    public void albumsComeFromMediaStoreNewestFirst() throws Exception {
        ActivityPickImage picker = open(new Intent(app, ActivityPickImage.class));
        RecyclerView albums = list(picker, R.id.recycler_view_album);
        // One album per folder, with Trip first by its date of 2000.
        assertEquals(2, albums.getAdapter().getItemCount());
        TextView first = albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_album_name);
        assertEquals("Trip", first.getText().toString());
    }

    @Test
    public void albumOpensItsPhotoGrid() throws Exception {
        ActivityPickImage picker = openCamera();
        RecyclerView photos = list(picker, R.id.recycler_view_photo);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(View.GONE, list(picker, R.id.recycler_view_album).getVisibility());
        // The grid's first three items and its last one match the four Camera paths, newest first.
        assertEquals(camera, Arrays.asList(pathAt(photos, 0), pathAt(photos, 1), pathAt(photos, 2), pathAt(photos, photos.getAdapter().getItemCount() - 1)));
    }

    @Test
    public void selectingFillsStripAndBadge() throws Exception {
        ActivityPickImage picker = openCamera();
        click(list(picker, R.id.recycler_view_photo), 0);
        click(list(picker, R.id.recycler_view_photo), 2);
        assertEquals(2, list(picker, R.id.recycler_view_selected).getChildCount());
        // Two are picked out of the default maximum of 100, and the hint hides once anything is
        // selected.
        assertEquals("2/100", ((TextView) picker.findViewById(R.id.badge)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.txt_select_hint).getVisibility());
    }

    @Test
    public void pastMaximumOrNoneSelectedShowsToast() throws Exception {
        ActivityPickImage picker = open(new Intent(app, ActivityPickImage.class).putExtra("KEY_MAX_IMAGE", 2));
        // With nothing selected, pick is refused with the minimum-photos toast, formatted with 2.
        picker.findViewById(R.id.action_pick).performClick();
        assertEquals(picker.getString(R.string.toast_min_photo, 2), ShadowToast.getTextOfLatestToast());
        click(list(picker, R.id.recycler_view_album), 1);
        // The third selection goes past the maximum of 2, so it is refused and the badge stays at
        // 2/2.
        for (int position : new int[]{0, 1, 2}) {
            click(list(picker, R.id.recycler_view_photo), position);
        }
        assertEquals(picker.getString(R.string.toast_max_photo, 2), ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", ((TextView) picker.findViewById(R.id.badge)).getText().toString());
    }

    @Test
    public void removingFromStrip() throws Exception {
        ActivityPickImage picker = openCamera();
        click(list(picker, R.id.recycler_view_photo), 0);
        click(list(picker, R.id.recycler_view_photo), 1);
        // Removing the first strip item drops cam4 and leaves the second grid photo, cam3.
        list(picker, R.id.recycler_view_selected).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_close).performClick();
        settle();
        assertEquals(Arrays.asList(camera.get(1)), picker.selectedPaths);
        assertEquals("1/100", ((TextView) picker.findViewById(R.id.badge)).getText().toString());
    }

    @Test
    public void sortedSelectionOpensVideoMaker() throws Exception {
        ActivityPickImage picker = openCamera();
        click(list(picker, R.id.recycler_view_photo), 0);
        click(list(picker, R.id.recycler_view_photo), 1);
        click(list(picker, R.id.recycler_view_photo), 2);
        // With three photos selected, pick opens the sort screen for a result rather than the
        // editor.
        picker.findViewById(R.id.action_pick).performClick();
        Intent toSort = shadowOf(picker).getNextStartedActivityForResult().intent;
        ActivitySortPhoto sort = Robolectric.buildActivity(ActivitySortPhoto.class, delivered(toSort)).setup().get();
        settle();
        // SortPhotoTest.drag reorders the strip; the editor list expected below has the first two
        // photos swapped.
        SortPhotoTest.drag(list(sort, R.id.recycler_view_selected));
        shadowOf(sort).clickMenuItem(R.id.menu_action_done);
        // The sort screen's result also goes through a parcel, as the picker would receive it.
        shadowOf(picker).receiveResult(toSort, Activity.RESULT_OK, delivered(shadowOf(sort).getResultIntent()));
        settle();
        Intent toEditor = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(VideoMakerActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals(Arrays.asList(camera.get(1), camera.get(0), camera.get(2)), toEditor.getStringArrayListExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void pickModeReturnsSelectionToCaller() throws Exception {
        // Pick mode allows up to five photos; album 0 is Trip, and its only photo is chosen.
        ActivityPickImage picker = open(new Intent(app, ActivityPickImage.class).putExtra("KEY_PICK", true).putExtra("KEY_MAX_IMAGE", 5));
        click(list(picker, R.id.recycler_view_album), 0);
        click(list(picker, R.id.recycler_view_photo), 0);
        picker.findViewById(R.id.action_pick).performClick();
        settle();
        assertEquals(Arrays.asList(trip), shadowOf(picker).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
        // In pick mode the selection goes back to the caller as a result, and no activity is
        // started.
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
