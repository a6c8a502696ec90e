/*
 * Starts the links stub on a free local port and points the JVM HTTP proxy at it, so the app's
 * HTTP requests reach the stub. It then builds MainActivity and waits in real time, for up to
 * about five seconds, until the recommendation list has a child. After that it prints every
 * visible text and renders the window to a PNG file. The server is stopped in finally even when a
 * step fails. NATIVE graphics mode makes the drawing produce real pixels.
 */
package ru.fenromex.Visitors;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.Duration;

import links.LinksServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ui.RecommendationSource;
import ru.fenromex.Visitors.activity.MainActivity;

/**
 * Starts the app as Android would, with Robolectric as its host and the links stub behind the
 * JVM proxy settings; prints the texts on the screen and writes target/screen.png.
 * Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and the actual port is read back from the
        // server's address.
        HttpServer server = LinksServer.start(0, Path.of("stubs/links/catalogue.tsv"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        RecommendationSource.resetExpiry();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The loop ends at the first child, or after 100 rounds of 50 ms. An empty list is not
            // an error, and the screen is still captured.
            for (int i = 0; i < 100 && activity.drawer.recommendationList.getChildCount() == 0; i++) {
                // Real time has to pass so the server thread can answer, and idle then runs
                // whatever has reached the main looper.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the decor view's laid-out size, so a zero width or height would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so Android ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png");
        } finally {
            server.stop(0);
        }
    }

    /**
     * Prints texts depth-first in child order. A view that is INVISIBLE or GONE is skipped
     * together with its whole subtree. Buttons and edit fields are TextViews, so their texts print
     * as well.
     */
    public static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
