/*
 * Robolectric tests of the ad layer that HostActivity inherits from AppOpenAdActivity, with no ad
 * network filling. Each test builds HostActivity, drives the layer's show calls or a pause and
 * resume, and checks the recorded callbacks, the log, the started activities and whether the
 * screen finishes.
 */
package androidx.appcompat.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.mad.widget.FrameAdLayout;

import com.rendazo.videomaker.videoeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdLogger;
import unnamed.AdNetwork;
import unnamed.DisplayCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = AdApplication.class)
public class AdLayerTest {

    /** The host's part: a screen on the ad layer holding one ad frame. */
    public static class HostActivity extends AppOpenAdActivity {
        /**
         * Kept in a field so tests can hand the frame to the layer's show calls.
         */
        FrameAdLayout frame;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the screen's views are made with the app theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            frame = new FrameAdLayout(this);
            frame.addView(new View(this)); // the shimmer placeholder
            setContentView(frame);
        }
    }

    /**
     * Appends only failed and closed, so a list shared by several shows keeps the order of those
     * two callbacks across them.
     */
    private static DisplayCallback recorder(List<String> events) {
        return new DisplayCallback() {
            @Override
            public void onAdFailed(AdNetwork network, String message) {
                events.add("failed");
            }

            @Override
            public void onAdClosed(AdNetwork network) {
                events.add("closed");
            }
        };
    }

    @After
    public void quietLog() {
        // AdLogger.enabled is static and outlives the test, so it is switched off after each one.
        AdLogger.enabled = false;
    }

    @Test
    public void interstitialWithFailingNetworksEndsInClose() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Runs the main-thread work left pending by setup before any show.
        shadowOf(getMainLooper()).idle();

        List<String> events = new ArrayList<>();
        activity.showInterstitialWithListener(recorder(events));
        activity.showAd(recorder(events), true);
        // Each show reports failed, then closed; two shows into one list give four entries in that
        // order.
        assertEquals(List.of("failed", "closed", "failed", "closed"), events);

        // The layer's own finish callback closes the screen once the missing ad "closes".
        activity.showInterstitial();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resumeAfterPauseAsksForAppOpenAdAndShowsNothing() {
        // Logging is on so the layer's messages reach ShadowLog; clearing it next drops the lines
        // written during setup.
        AdLogger.enabled = true;
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();
        ShadowLog.clear();

        // Pause followed by resume is the path that asks for an app open ad.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("AdLayer").stream().anyMatch(l -> l.msg.startsWith("App open:")));
        // Nothing was started and the screen stays open, so no app open ad appeared.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        List<String> events = new ArrayList<>();
        activity.showInterstitialWithListener(recorder(events));
        // The layer still answers after the resume: a show fails and closes as before.
        assertEquals(List.of("failed", "closed"), events);
    }
}
