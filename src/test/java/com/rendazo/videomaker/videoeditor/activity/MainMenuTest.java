/*
 * Runs the splash and main menu activities under Robolectric against the backend stub server,
 * checking which intents and dialogs each menu action produces. Each test clears the cached home
 * config, builds the menu through setup and hands the application to AppStart.settle before
 * asserting. Started intents are then read back one at a time from the application's shadow.
 * Dialog buttons are pressed through click, which also drains the main looper so the follow-up
 * work runs.
 */
package com.rendazo.videomaker.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.AppStart;
import com.rendazo.videomaker.videoeditor.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import stubs.BackendServer;
import unnamed.AdSettings;
import unnamed.CacheFileUtils;
import unnamed.ConfigPrefs;

/** The start and the main menu's jobs, as the manifest joins the app. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @BeforeClass
    public static void backend() {
        // Started once for the whole class; the menu's served update and promo data come from it.
        BackendServer.ensureRunning();
    }

    @Before
    public void noConfigYet() {
        // The home config is kept for the process; each test starts a fresh one.
        ReflectionHelpers.setStaticField(ActivityMainMenu.class, "cachedHomeConfig", null);
    }

    /**
     * Each call consumes one started intent, so calls must follow the order in which the
     * activities were started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ActivityMainMenu menu() throws InterruptedException {
        ActivityMainMenu menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        // The application is passed to AppStart.settle before the menu is returned, so tests see
        // the state after that call.
        AppStart.settle(RuntimeEnvironment.getApplication());
        return menu;
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchGoesFromSplashToMenuWithPromoStrip() throws Exception {
        // launch returns the activities reached, in order; the first two must be the splash and
        // then the menu.
        List<Activity> reached = AppStart.launch();
        assertEquals(Arrays.asList(SplashActivity.class, ActivityMainMenu.class), Arrays.asList(reached.get(0).getClass(), reached.get(1).getClass()));
        ViewGroup strip = (ViewGroup) ((ViewGroup) reached.get(1).findViewById(R.id.layout_promo)).getChildAt(0);
        // The promo strip's first child wraps a list expected to hold three items.
        assertEquals(3, ((RecyclerView) strip.getChildAt(0)).getAdapter().getItemCount());
    }

    @Test
    public void servedUpdateShowsButtonAndDialog() throws Exception {
        // With the served update the button is visible, and accepting its dialog opens this app's
        // store page.
        View update = menu().findViewById(R.id.ll_update_app);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.rendazo.videomaker.videoeditor", nextStarted().getDataString());
    }

    @Test
    public void forcedUpdateForThisAppOpensForceUpdate() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // A cached home.json with a forced update whose packages list names this app among others,
        // separated by a comma and a space.
        CacheFileUtils.writeCacheFile(app, "{\"configs\":[{\"update\":{\"title\":\"New\",\"message\":\"Must update\",\"url\":\"https://example.com/u\","
                + "\"versionCode\":12,\"forceUpdate\":true,\"packages\":\"other.app, com.rendazo.videomaker.videoeditor\"}}]}", "home.json");
        // 3600000 ms is one hour.
        ConfigPrefs.setCheckInterval(app, 3600000L);
        Robolectric.buildActivity(ActivityMainMenu.class).setup();
        // Here settle returns the force-update screen's intent, carrying the cached message and
        // URL.
        Intent intent = AppStart.settle(RuntimeEnvironment.getApplication());
        assertEquals(ActivityForceUpdate.class.getName(), intent.getComponent().getClassName());
        assertEquals("Must update", intent.getStringExtra("KEY_TEXT"));
        assertEquals("https://example.com/u", intent.getStringExtra("KEY_URL"));
    }

    @Test
    public void storageActionsAskPermissionThenGoOn() throws Exception {
        ActivityMainMenu menu = menu();
        menu.findViewById(R.id.ll_video_maker).performClick();
        // The first dialog's positive button leads to the permission request with code 1003.
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(1003, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The grant is applied to the shadow application and then reported to the activity, which
        // goes on to open the picker.
        menu.onRequestPermissionsResult(1003, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityPickImage.class.getName(), nextStarted().getComponent().getClassName());

        // With the permissions already granted, my videos opens without a dialog.
        menu.findViewById(R.id.ll_my_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityMyVideo.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void menuEntriesStartTheirIntents() throws Exception {
        ActivityMainMenu menu = menu();
        menu.findViewById(R.id.ll_about_us).performClick();
        assertEquals(ActivityAbout.class.getName(), nextStarted().getComponent().getClassName());
        menu.findViewById(R.id.ll_recommend).performClick();
        assertEquals(ActivityPromoApp.class.getName(), nextStarted().getComponent().getClassName());
        menu.findViewById(R.id.ll_share_app).performClick();
        // Share goes through a chooser, so the store link sits in the wrapped intent.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.rendazo.videomaker.videoeditor", share.getStringExtra(Intent.EXTRA_TEXT));
        menu.findViewById(R.id.ll_rate_app).performClick();
        assertEquals("market://details?id=com.rendazo.videomaker.videoeditor", nextStarted().getDataString());
        menu.findViewById(R.id.ll_more_apps).performClick();
        assertEquals(AdSettings.moreAppsUrl, nextStarted().getDataString());

        // Back shows an exit dialog, and its positive button finishes the menu.
        menu.onBackPressed();
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }
}
