/*
 * Drives three simple screens under Robolectric against a stub backend and checks the intents they
 * start. Each test clicks a control, takes the next intent the application recorded, and checks
 * its action or data. Screens that should close are checked with isFinishing. The promo test must
 * first wait for its list data to arrive before it can click rows.
 */
package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.BackendServer;
import unnamed.AdSettings;

/** About, promo apps and forced update screens, started as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs once before any test in the class, so the promo screen has a backend to load from.
     */
    @BeforeClass
    public static void backend() {
        BackendServer.ensureRunning();
    }

    /**
     * Each call removes one intent from the application's queue of started activities, so two
     * clicks need two calls, in the order the clicks happened.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aboutOpensPrivacyLinkAndBackCloses() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        about.findViewById(R.id.btnPrivacy).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AdSettings.privacyUrl, intent.getDataString());

        about.onBackPressed();
        // Back handling may be posted to the main looper; idling runs it before the finishing
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.isFinishing());
    }

    @Test
    public void promoAppsListedFromBackendAndOpened() throws InterruptedException {
        ActivityPromoApp promo = Robolectric.buildActivity(ActivityPromoApp.class).setup().get();
        ViewGroup tab = (ViewGroup) ((ViewGroup) promo.findViewById(R.id.layout_promo_v)).getChildAt(0);
        // Loading happens off the main thread, so each round both sleeps real time and advances
        // the looper clock. After 100 rounds the loop gives up, and the lines below then fail if
        // the list never replaced the tab's first child.
        for (int i = 0; i < 100 && !(tab.getChildAt(0) instanceof RecyclerView); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        RecyclerView list = (RecyclerView) tab.getChildAt(0);
        assertEquals(3, list.getAdapter().getItemCount());

        // Clicking the whole first row and clicking the second row's open button are separate
        // click paths, and each must start an intent carrying that app's link.
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.rendazo.photocollage", nextStarted().getDataString());
        list.getChildAt(1).findViewById(R.id.promo_open).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.rendazo.musicplayer", nextStarted().getDataString());
    }

    @Test
    public void forcedUpdateShowsMessageAndOpensUrl() {
        // The text carries bold markup, and the assertion below expects the screen to render it,
        // so the tags do not appear in the visible text.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityForceUpdate.class)
                .putExtra("KEY_TEXT", "<b>Update</b> required").putExtra("KEY_URL", "https://example.com/update");
        ActivityForceUpdate screen = Robolectric.buildActivity(ActivityForceUpdate.class, start).setup().get();
        assertEquals("Update required", ((TextView) screen.findViewById(R.id.force_message)).getText().toString());

        screen.findViewById(R.id.button_force_update).performClick();
        assertEquals("https://example.com/update", nextStarted().getDataString());
        assertTrue(screen.isFinishing());
    }
}
