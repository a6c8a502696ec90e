/*
 * Checks RecommendationSource against a local LinksServer that serves a catalogue file. It covers
 * which apps the drawer lists and opens, and how the catalogue and images are cached to files and
 * read back when the server is gone. It also covers how long the source waits before the next
 * fetch after a success or a failure. AsyncTasks run inline, so each result is in place before the
 * assertions.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import links.LinksServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.fenromex.Visitors.AppHarness;

public class RecommendationSourceTest extends AppHarness {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    static final long HOUR = 60 * 60 * 1000;
    HttpServer server;

    void serve(Path catalogue) throws Exception {
        // Port 0 lets the server take any free port.
        server = LinksServer.start(0, catalogue);
        // Pointing the HTTP proxy at the local server sends the plain-http store.example requests
        // to it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        RecommendationSource.resetExpiry();
    }

    @Before
    public void startStub() throws Exception {
        serve(Path.of("stubs/links/catalogue.tsv"));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopStub() {
        server.stop(0);
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void drawerListsAppsThatAreNeitherInstalledNorWithoutPackageAndOpensTheirUrl() {
        // With the chess app installed, only one recommendation is left to list.
        install("com.example.chess");
        start(true);
        assertEquals(1, drawer.recommendationList.getChildCount());
        Button item = (Button) drawer.recommendationList.getChildAt(0);
        assertEquals("Погода рядом", item.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, where the app image is expected.
        assertNotNull(item.getCompoundDrawables()[0]);
        item.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The click starts a chooser, and the intent inside it carries the app's URL.
        assertEquals("http://store.example/apps/weather", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        install("com.example.weather");
        controller.destroy();
        // Once the last listed app is installed, a fresh start hides the whole block.
        start(true);
        assertEquals(View.GONE, drawer.recommendationBlock.getVisibility());
    }

    @Test
    public void cacheIsReadBackAndTheNextFetchWaitsADayAfterSuccessAndAnHourAfterFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(3, new RecommendationSource(context).getItems().length);
        assertTrue(Arrays.asList(context.fileList()).containsAll(Arrays.asList("recommend_visitors_links.txt", "recommend_visitors_chess.png")));
        // A successful fetch sets the next fetch a day ahead.
        assertWaits(24 * HOUR);

        server.stop(0);
        RecommendationSource cached = new RecommendationSource(context);
        // With the server stopped, a new source still reads names and images from the cached
        // files.
        assertEquals("Шахматы", cached.getItems()[1].name);
        assertNotNull(cached.items[1].image);
        RecommendationSource.resetExpiry();
        cached.getItems();
        // A failed fetch keeps the cached items and sets the next try an hour ahead.
        assertWaits(HOUR);

        // An empty catalogue file is also followed by a one-hour wait.
        serve(Files.createTempFile("catalogue", ".tsv"));
        cached.getItems();
        assertWaits(HOUR);
        try {
            // An entry with only a url goes to the parser. Any JSONException it raises is ignored,
            // and the cached items must survive.
            cached.parseItems("[{\"url\":\"http://store.example/apps/a\"}]");
        } catch (JSONException expected) {
        }
        assertEquals("Шахматы", cached.getItems()[1].name);
    }

    void assertWaits(long time) {
        // Allows one minute of slack between the expected and the actual expiry.
        assertEquals(System.currentTimeMillis() + time, RecommendationSource.cacheExpiry, 60 * 1000);
    }

    @Test
    public void withRecommendationsOffTheBlockHidesAndNothingIsAsked() {
        start(false);
        assertEquals(View.GONE, drawer.recommendationBlock.getVisibility());
        // No data source is created while recommendations are off.
        assertNull(drawer.dataSource);
    }
}
