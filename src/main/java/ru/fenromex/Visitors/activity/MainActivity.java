/*
 * Hosts the navigation drawer and one text-to-speech engine for the whole app. onCreate builds the
 * layout, stores itself and a new engine in static fields so the static speak method can reach
 * them from anywhere, hands the drawer its panel and content frame, and shows the main screen.
 * onDestroy stops and shuts the engine down.
 */
package ru.fenromex.Visitors.activity;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.GravityCompat;

import app.ui.ActivityCallbacks;
import app.ui.MainFragment;
import app.ui.Settings;

import ru.fenromex.Visitors.R;
import ru.fenromex.Visitors.drawer.FragmentNavigationDrawer;

public class MainActivity extends AppCompatActivity implements ActivityCallbacks, TextToSpeech.OnInitListener {
    public FragmentNavigationDrawer drawer;

    public FragmentNavigationDrawer getDrawer() {
        return drawer;
    }

    public static TextToSpeech tts;
    public static MainActivity instance;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Reads the voice setting through the stored instance on every call. QUEUE_FLUSH drops
     * anything still being spoken in favour of the new text.
     */
    public static void speak(String text) {
        if (Settings.isVoiceAssistantEnabled(instance)) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        instance = this;
        tts = new TextToSpeech(this, this);

        drawer = (FragmentNavigationDrawer) findViewById(R.id.drawer_layout);
        drawer.bindViews(findViewById(R.id.left_drawer), R.id.content_frame);

        // Runs on every creation, so the content frame always starts with a fresh main screen. The
        // drawer is opened only on a first start, not after a restore.
        drawer.showFragment(MainFragment.class, null);
        if (savedInstanceState == null) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
    }

}
