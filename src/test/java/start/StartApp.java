/*
 * Starts a TfsServer and stores its base URL in Analytics.overrideSetting before ApiClient is
 * initialized and ActivityStartup is launched. It then lets the main looper run for a while and
 * draws the window's decor view into a bitmap. The bitmap is written as a PNG, and the server is
 * stopped in finally even if a step throws.
 */
package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import analytics.Analytics;
import app.network.ApiClient;
import app.tfs.activity.ActivityStartup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.TfsServer;

/**
 * The start command's launcher (README): the replacement server runs, the base-URL setting points at it, and
 * Robolectric launches the manifest's launcher activity in MyApp, then saves the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TfsServer server = new TfsServer().start();
        try {
            Analytics.overrideSetting.setValue(server.baseUrl());
            ApiClient.INSTANCE.initialize(RuntimeEnvironment.getApplication());
            ActivityStartup activity = Robolectric.buildActivity(ActivityStartup.class).setup().get();
            // Forty rounds of idling the main looper with a 25 ms sleep between them give about
            // one second for work from other threads, such as server replies, to post to the main
            // thread and be run.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            View root = activity.getWindow().getDecorView();
            // Math.max(1, ...) keeps createBitmap from getting a width or height of 0, which it
            // rejects, if the decor view was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/start-screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            // Only checks that some bytes were written; the picture itself is not compared.
            assertTrue(out.length() > 0);
        } finally {
            server.stop();
        }
    }
}
