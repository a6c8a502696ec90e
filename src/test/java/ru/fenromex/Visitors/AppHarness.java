/*
 * Base class for Robolectric tests that drive MainActivity. start stores the recommendation
 * setting, runs the activity through setup, keeps its drawer and settles the main looper. idle
 * advances virtual time, draws one frame, then runs whatever that frame posted. stop destroys the
 * activity after each test. Subclasses call start from their @Before.
 */
package ru.fenromex.Visitors;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui.Settings;
import ru.fenromex.Visitors.activity.MainActivity;
import ru.fenromex.Visitors.drawer.FragmentNavigationDrawer;

/**
 * Starts MainActivity as Android would, for the tests that go through the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public FragmentNavigationDrawer drawer;

    public void start(boolean recommendations) {
        // The setting is written before the activity is built, so every read during setup sees the
        // requested value.
        Settings.setRecommendationEnabled(RuntimeEnvironment.getApplication(), recommendations);
        controller = Robolectric.buildActivity(MainActivity.class);
        // setup() moves the activity through create, start, resume and visible in one call.
        activity = controller.setup().get();
        drawer = activity.drawer;
        idle();
    }

    @After
    public void stop() {
        // controller is still null when a test ends before start was called.
        if (controller != null) {
            controller.destroy();
        }
    }

    public void idle() {
        // The main looper is paused, so only tasks due within the next two virtual seconds run
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A frame lets the drawer finish its slide.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // Runs tasks that the draw posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Fragment content() {
        // Gives whatever fragment now fills content_frame, or null if none does.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public void click(int id) {
        // performClick runs the listener at once, and the idle that follows lets posted work
        // settle, such as fragment changes and drawer slides.
        activity.findViewById(id).performClick();
        idle();
    }
}
