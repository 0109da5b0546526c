/*
 * Tests the photo ordering screen with three images registered in a fake host media store. The
 * screen receives the paths in KEY_FILE_PATH. When done is pressed, it returns them in their
 * current order as KEY_DATA_RESULT with RESULT_OK. drag() moves the first tile onto the second
 * with synthetic touch events, so the reorder goes through the grid's real touch handling. A
 * recreate checks that the list survives a configuration change.
 */
package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SortPhotoTest {

    /** Drags the grid's first photo past the middle of the second, as a finger does. */
    static void drag(RecyclerView grid) {
        View from = grid.findViewHolderForAdapterPosition(0).itemView;
        View to = grid.findViewHolderForAdapterPosition(1).itemView;
        // The finger starts at the centre of tile 0 and ends three quarters of the way across tile
        // 1. Because y stays fixed, this only lands on tile 1 if both tiles share a row. For
        // example, with 100 px tiles at x 0 and 100, the finger moves from 50 to 175.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float endX = to.getRight() - to.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are ten moves, each after 20 ms of looper time. This keeps the event times and the
        // clock in step, so handlers that look at elapsed time see a steady drag rather than one
        // jump.
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x + (endX - x) * step / 10f, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, endX, y, 0));
        // Lets the drop and any item animations settle before the done menu is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static List<String> photos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostMediaStore.install();
        List<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            // a, b and c are added in that order, so the returned list is the starting order the
            // screen receives.
            paths.add(HostMediaStore.addImage(app, app.getExternalFilesDir("Camera"), name, 1000));
        }
        return paths;
    }

    @Test
    public void dragReordersAndDoneReturnsOrder() throws Exception {
        List<String> paths = photos();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySortPhoto.class).putStringArrayListExtra("KEY_FILE_PATH", new ArrayList<>(paths));
        ActivitySortPhoto sort = Robolectric.buildActivity(ActivitySortPhoto.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(sort.findViewById(R.id.recycler_view_selected));
        shadowOf(sort).clickMenuItem(R.id.menu_action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        // Swapping the first two tiles gives b, a, c, and c must not move.
        assertEquals(Arrays.asList(paths.get(1), paths.get(0), paths.get(2)), shadowOf(sort).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
    }

    @Test
    public void rotatedScreenKeepsThePhotos() throws Exception {
        List<String> paths = photos();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySortPhoto.class).putStringArrayListExtra("KEY_FILE_PATH", new ArrayList<>(paths));
        ActivityController<ActivitySortPhoto> screen = Robolectric.buildActivity(ActivitySortPhoto.class, intent).setup();
        // recreate destroys the activity and builds a new one, as after a rotation. The new
        // instance must stay open and still return all three paths in their first order.
        ActivitySortPhoto sort = screen.recreate().get();
        assertFalse(sort.isFinishing());
        shadowOf(sort).clickMenuItem(R.id.menu_action_done);
        assertEquals(paths, shadowOf(sort).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT"));
    }
}
