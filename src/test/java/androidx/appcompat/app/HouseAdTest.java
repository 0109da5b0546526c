/*
 * Robolectric tests of house ads served by the local BackendServer: a native banner in a frame,
 * the full-screen interstitial in MAdActivity, the rotating AdRecyclerView strip, AdLoader2 shown
 * before loading, and ImageLoadTask fetching a cut-off image again. Network and image work runs on
 * background threads, so tests poll with await, which lets real time pass and moves the main
 * looper's clock in step. The interstitial manager's singleton is cleared before and after each
 * test so no state carries over.
 */
package androidx.appcompat.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AdLayerTest.HostActivity;
import androidx.appcompat.mad.ads.AdLoader2;
import androidx.appcompat.mad.ads.ImageLoadTask;
import androidx.appcompat.mad.ads.MAdActivity;
import androidx.appcompat.mad.model.NativeMAdDetails;
import androidx.appcompat.mad.recycler.AdRecyclerView;
import androidx.appcompat.mad.widget.NativeAdView;

import com.rendazo.videomaker.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;
import unnamed.AdNetwork;
import unnamed.DisplayCallback;
import unnamed.InterstitialAdManager;
import unnamed.ItemAdapter;
import unnamed.MadLoadCallback;

/** House ads (MAd) from the replacement server, with the Google networks failing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdApplication.class)
public class HouseAdTest {

    @BeforeClass
    public static void backend() {
        // Started once for the whole class, before any test runs.
        BackendServer.ensureRunning();
    }

    /** Robolectric gives each test a new Application but keeps statics: the interstitial manager starts afresh. */
    @Before
    @After
    public void freshInterstitialManager() throws ReflectiveOperationException {
        // Reflection because the field is private; the first null in set is the missing object, as
        // the field is static.
        Field instance = InterstitialAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper while the background work (the server) answers, until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s of wall time; the final assert then fails instead of the test
        // hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The real sleep lets server and loader threads progress; idleFor then runs
            // main-thread posts due within the next 20 ms of looper time.
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The icon decoded from the server's 96 px PNG. */
    private static boolean hasServerIcon(View root) {
        // A width of 96 tells the downloaded icon apart from any other drawable the view may hold.
        ImageView icon = root.findViewById(R.id.mad_ad_icon);
        return icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 96;
    }

    private static HostActivity houseAdInFrame() throws InterruptedException {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // No listeners are given; the test watches the frame instead.
        activity.showNativeBannerWithListeners(activity.frame, null, null);
        // The ad view lands in the frame's monetize view once the server has answered.
        await(() -> activity.frame.getMonetizeView().getChildCount() > 0);
        return activity;
    }

    @Test
    public void nativeBannerFillsFrameWithHouseAd() throws InterruptedException {
        HostActivity activity = houseAdInFrame();
        assertEquals(2, activity.frame.getChildCount()); // the shimmer is gone, only the layers stay
        NativeAdView ad = (NativeAdView) activity.frame.getMonetizeView().getChildAt(0);
        // Title and body come from the server's ad data.
        assertEquals("Photo Collage", text(ad, R.id.mad_ad_title));
        assertEquals("Put your photos together in a grid.", text(ad, R.id.mad_ad_body));
        // The icon may still be loading after the texts are set, so it gets its own wait.
        await(() -> hasServerIcon(ad));
    }

    @Test
    public void interstitialShowsHouseAdThenCallerGoesOn() throws InterruptedException {
        houseAdInFrame(); // the list the native load fetched is what the interstitial draws on
        Robolectric.buildActivity(HostActivity.class).setup(); // the next screen preloads the interstitial
        // Cast to the concrete manager, whose isMadAdLoaded is polled next.
        InterstitialAdManager manager = (InterstitialAdManager) InterstitialAdManager.getInstance(RuntimeEnvironment.getApplication());
        // Waits until the preload holds a house ad ready to show.
        await(manager::isMadAdLoaded);

        List<String> events = new ArrayList<>();
        HostActivity caller = Robolectric.buildActivity(HostActivity.class).setup().get();
        caller.showInterstitialWithListener(new DisplayCallback() {
            @Override
            public void onAdClosed(AdNetwork network) {
                events.add("closed " + network);
            }

            @Override
            public boolean canShow() {
                return false; // no reload after this show
            }
        });
        // The show starts MAdActivity through the application; its intent is taken here and the
        // screen built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MAdActivity ad = Robolectric.buildActivity(MAdActivity.class, intent).setup().get();
        assertEquals("Photo Collage", text(ad.getWindow().getDecorView(), R.id.mad_ad_title));

        // The call-to-action opens the store page of the advertised app.
        ad.findViewById(R.id.mad_ad_cta).performClick();
        assertEquals("market://details?id=com.rendazo.photocollage", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Three seconds of looper time pass before back is pressed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        ad.findViewById(R.id.mad_back).performClick();
        // Runs the work posted by the back press before the checks.
        shadowOf(getMainLooper()).idle();
        assertTrue(ad.isFinishing());
        // Exactly one close, from the MAD network, and no failure along the way.
        assertEquals(List.of("closed MAD"), events);
    }

    @Test
    public void adRecyclerViewShowsHouseAdsInTurn() throws InterruptedException {
        ShadowChoreographer.setPaused(true); // frames, and with them the strip's swap timer, follow the clock only
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        AdRecyclerView strip = new AdRecyclerView(activity);
        strip.setContentType(AdRecyclerView.TYPE_BOTH);
        activity.frame.addView(strip);
        strip.load();
        // Ready once a single ad row shows with the server icon loaded.
        await(() -> strip.getChildCount() == 1 && hasServerIcon(strip.getChildAt(0)));
        assertEquals("Photo Collage", text(strip.getChildAt(0), R.id.mad_ad_title));

        // Ten seconds is one swap period (the detached test counts 20 s as two), so the strip
        // moves on to the next ad, Music Player.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> strip.getChildCount() == 1 && "Music Player".equals(text(strip.getChildAt(0), R.id.mad_ad_title)));
    }

    @Test
    public void adRecyclerViewWithoutAnimationSwapsInPlace() throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        AdRecyclerView strip = new AdRecyclerView(activity);
        strip.setContentType(AdRecyclerView.TYPE_BOTH);
        strip.setAnimationMode(AdRecyclerView.ANIM_NONE);
        activity.frame.addView(strip);
        strip.load();
        await(() -> strip.getChildCount() == 1);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The last child is read so the check holds even while an outgoing view is still attached.
        await(() -> "Music Player".equals(text(strip.getChildAt(strip.getChildCount() - 1), R.id.mad_ad_title)));
        assertEquals(1, strip.getChildCount()); // the old ad's view went with its removal
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adRecyclerViewStopsSwappingOnceDetached() throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get(); // no lifecycle to follow
        // The app theme is set by hand, as HostActivity does, before any ad view is made.
        activity.setTheme(R.style.AppTheme);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        AdRecyclerView strip = new AdRecyclerView(activity);
        root.addView(strip);
        strip.load();
        await(() -> strip.getChildCount() == 1);

        // Taking the strip out of its parent is the detach under test.
        root.removeView(strip);
        ItemAdapter<NativeMAdDetails> ads = (ItemAdapter<NativeMAdDetails>) strip.getAdapter();
        // Title of the ad shown at detach, compared after the clock has run on.
        String shown = ads.getItem(0).getTitle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20)); // two swap periods
        assertEquals(shown, ads.getItem(0).getTitle());
    }

    @Test
    public void houseAdShownBeforeLoadTellsItsOwnListener() {
        List<String> events = new ArrayList<>();
        // A fresh loader on which load was never called.
        AdLoader2 loader = new AdLoader2(RuntimeEnvironment.getApplication());
        loader.setListener(new MadLoadCallback() {
            @Override
            public void onAdShowFailed(String message) {
                events.add("show failed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        loader.showAd();
        // Showing with nothing loaded reports a show failure, then a close, to the loader's own
        // listener.
        assertEquals(List.of("show failed", "closed"), events);
    }

    /**
     * A server on this machine that answers one connection for each length given, with the whole body's
     * Content-Length but only that many of its bytes before the connection closes.
     */
    public static ServerSocket cutOffServer(byte[] body, int... lengths) throws Exception {
        // Port 0 lets the system pick a free port; backlog 1 and the loopback address keep it to
        // one queued local client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // One accept per length, in the given order, then the thread ends.
            for (int length : lengths) {
                try (Socket socket = server.accept()) {
                    // One read takes in the request, up to 4096 bytes; its content is not looked
                    // at.
                    socket.getInputStream().read(new byte[4096]);
                    OutputStream out = socket.getOutputStream();
                    // The full Content-Length with fewer bytes sent makes the client reach end of
                    // stream early: a 1000-byte body with length 500 gives the client 500 of the
                    // 1000 bytes it expects.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                    out.write(body, 0, length);
                } catch (Exception ignored) {
                }
            }
        }).start();
        // The caller closes it; an accept blocked on the closed socket throws, and the loop
        // swallows that.
        return server;
    }

    public static String urlOf(ServerSocket server, String path) {
        // Built from the loopback address and the bound port, so it reaches only this server.
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + path;
    }

    @Test
    public void imageCutOffMidDownloadIsFetchedAgain() throws Exception {
        // The path is relative to the directory the tests run in.
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/mad/collage-icon.png"));
        try (ServerSocket server = cutOffServer(png, png.length / 2, png.length)) { // the first connection drops halfway
            String url = urlOf(server, "/icon.png");
            ImageView first = new ImageView(RuntimeEnvironment.getApplication());
            ImageLoadTask.load(url, first);
            // The failed first load leaves its view GONE.
            await(() -> first.getVisibility() == View.GONE);

            ImageView again = new ImageView(RuntimeEnvironment.getApplication());
            // INVISIBLE marks the view as untouched, so any change shows the load has finished.
            again.setVisibility(View.INVISIBLE);
            ImageLoadTask.load(url, again);
            await(() -> again.getVisibility() != View.INVISIBLE);
            // A bitmap here means the cut-off download was fetched again rather than its failure
            // reused.
            assertTrue(again.getDrawable() instanceof BitmapDrawable);
        }
    }
}
