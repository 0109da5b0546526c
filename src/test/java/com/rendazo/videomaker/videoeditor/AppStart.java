package com.rendazo.videomaker.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.BackendServer;

/**
 * The start (README: mvn -q test -Dtest=AppStart). As Android does on a launch: Robolectric creates the Application
 * the manifest names; this starts the manifest's launcher activity, lets each screen run its course into the next,
 * prints the activities reached and writes a PNG of each screen under target/screens. The pom gives it native graphics
 * where the native runtime has its library (x86_64 Linux); elsewhere it runs under legacy graphics and draws no screens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h880dp")
public class AppStart {

    @BeforeClass
    public static void backend() {
        BackendServer.ensureRunning();
    }

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        List<Activity> reached = launch();
        boolean drawn = ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;
        if (!drawn) {
            System.out.println("Legacy graphics (no native graphics library for this machine): no screens drawn");
        }
        for (int i = 0; i < reached.size(); i++) {
            Activity activity = reached.get(i);
            System.out.println("Reached " + activity.getClass().getName());
            if (!drawn) {
                continue;
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, (i + 1) + "-" + activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Starts the launcher activity, then each of the app's activities the current one starts, until one starts none. */
    public static List<Activity> launch() throws Exception {
        // The native graphics take their nio class references on this thread before the app (created lazily, below) starts
        // workers that draw: taken first on a worker, they fail and abort the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> reached = new ArrayList<>();
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            reached.add(Robolectric.buildActivity(type, intent).setup().get());
            intent = settle(app);
        }
        return reached;
    }

    /**
     * Runs the main looper, with its clock moving on, while background work (the backend) answers, until one of
     * the app's activities is started or a while passes. Returns its intent, or null. Other intents started
     * meanwhile (the system's permission request) are passed over.
     */
    public static Intent settle(Application app) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }
}
