/*
 * Robolectric tests for the navigation drawer. Each test starts with recommendations turned off
 * and checks four things: that the drawer's boxes and counters follow Settings, that its buttons
 * put the right fragment with the right arguments into content_frame, that the country sections
 * expand and collapse, and that sharing starts a send intent. Clicks go through click, which idles
 * afterwards.
 */
package ru.fenromex.Visitors.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;

import org.junit.Before;
import org.junit.Test;

import app.ui.GameFragment;
import app.ui.JsonPageFragment;
import app.ui.MainFragment;
import app.ui.Settings;
import ru.fenromex.Visitors.AppHarness;
import ru.fenromex.Visitors.R;
import ru.fenromex.Visitors.activity.MainActivity;

public class FragmentNavigationDrawerTest extends AppHarness {

    @Before
    public void startWithoutRecommendations() {
        // With recommendations off, the box is unchecked at the start, and a single click later
        // turns the setting on.
        start(false);
    }

    @Test
    public void freshStartShowsMainFragmentWithDrawerOpenButRecreateLeavesItClosed() {
        assertTrue(content() instanceof MainFragment);
        // A fresh start opens the drawer.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The drawer is closed without animation before recreating. A closed drawer after recreate
        // shows that it opens only on a fresh start.
        drawer.closeDrawer(GravityCompat.START, false);
        // recreate replaces the activity. The inherited drawer field still refers to the old
        // drawer, which is why the next check reads activity.drawer.
        activity = controller.recreate().get();
        idle();
        assertTrue(content() instanceof MainFragment);
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void openingRefreshesSettingsCountsAndGameResultBlock() {
        // The settings are written after the boxes were built, so the checks below show that
        // opening the drawer reads them again.
        Settings.setKeyboardSoundEnabled(activity, false);
        Settings.setKeyOkEnabled(activity, false);
        Settings.addResult(activity, true);
        Settings.addResult(activity, true);
        Settings.addResult(activity, false);
        // Two successful results and one failed one should display as "2" and "1".
        drawer.openDrawer(GravityCompat.START);
        assertFalse(drawer.recommendationBox.isChecked());
        assertFalse(drawer.keyboardSoundBox.isChecked());
        // The voice assistant setting is left untouched, and this test expects it to be on.
        assertTrue(drawer.voiceAssistantBox.isChecked());
        assertFalse(drawer.keyOkBox.isChecked());
        assertEquals("2", drawer.successText.getText().toString());
        assertEquals("1", drawer.failText.getText().toString());
        // The game result block stays INVISIBLE until the game page has been shown once.
        assertEquals(View.INVISIBLE, drawer.gameResultLayout.getVisibility());

        // The game button closes the drawer, so it is opened again before the block is checked.
        click(R.id.buttonGame);
        drawer.openDrawer(GravityCompat.START);
        assertEquals(View.VISIBLE, drawer.gameResultLayout.getVisibility());
    }

    @Test
    public void checkboxesWriteSettingsAndThePageFollows() {
        // The page is kept so that its views can be checked directly after each change of a box.
        click(R.id.ua_civil_btn);
        JsonPageFragment page = (JsonPageFragment) content();
        drawer.openDrawer(GravityCompat.START);

        // Each click flips both the stored setting and the live page, so two clicks bring back the
        // starting state.
        drawer.keyboardSoundBox.performClick();
        assertFalse(Settings.isKeyboardSoundEnabled(activity));
        assertFalse(page.btMic.isSoundEffectsEnabled());
        drawer.keyboardSoundBox.performClick();
        assertTrue(page.btMic.isSoundEffectsEnabled());

        drawer.keyOkBox.performClick();
        assertFalse(Settings.isKeyOkEnabled(activity));
        assertEquals(View.INVISIBLE, page.btVisibility.getVisibility());
        drawer.keyOkBox.performClick();
        assertEquals(View.VISIBLE, page.btMic.getVisibility());

        // With the voice assistant off, speak passes nothing to the static TextToSpeech, so the
        // shadow records no text.
        drawer.voiceAssistantBox.performClick();
        MainActivity.speak("Москва");
        assertNull(shadowOf(MainActivity.tts).getLastSpokenText());
        drawer.voiceAssistantBox.performClick();
        MainActivity.speak("Москва");
        assertEquals("Москва", shadowOf(MainActivity.tts).getLastSpokenText());

        // The box started unchecked through start(false), so one click turns the setting on.
        drawer.recommendationBox.performClick();
        assertTrue(Settings.isRecommendationEnabled(activity));
    }

    @Test
    public void countryButtonOpensOneSectionAndClosesOnSecondTapSettingsToggle() {
        // The country sections work as an accordion: opening one hides the other as GONE, and a
        // second tap on the same button collapses it.
        click(R.id.ru_btn);
        assertEquals(View.VISIBLE, drawer.ruLayout.getVisibility());
        click(R.id.ua_btn);
        assertEquals(View.VISIBLE, drawer.uaLayout.getVisibility());
        assertEquals(View.GONE, drawer.ruLayout.getVisibility());
        click(R.id.ua_btn);
        assertEquals(View.GONE, drawer.uaLayout.getVisibility());

        click(R.id.buttonSettings);
        assertEquals(View.VISIBLE, drawer.settingsLayout.getVisibility());
        click(R.id.buttonSettings);
        assertEquals(View.GONE, drawer.settingsLayout.getVisibility());
    }

    @Test
    public void shareSendsSubjectAndTextWithLink() {
        click(R.id.btnSharing);
        // getNextStartedActivity gives null when nothing was started, and the next line would then
        // fail with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(activity.getString(R.string.share_app_subj), intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_app_text) + "\nhttp://share.example/app/", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Opens the drawer, clicks the button and checks the fragment's exact class, so a subclass
     * would fail. When key is null, value is compared with the whole argument Bundle, so null
     * means no arguments were set. The colour is checked under BgRes only when it is given.
     * Finally the drawer must be closed. For example, ru_dip_btn must show MainFragment with
     * StartPage 2.
     */
    void assertPage(int button, Class<?> fragmentClass, String key, Object value, Integer background) {
        drawer.openDrawer(GravityCompat.START);
        idle();
        click(button);
        assertEquals(fragmentClass, content().getClass());
        Bundle arguments = content().getArguments();
        assertEquals(value, key == null ? arguments : arguments.get(key));
        if (background != null) {
            assertEquals(background, arguments.get("BgRes"));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void pageButtonsShowTheirFragmentAndCloseTheDrawer() {
        // All calls share one activity, so each page starts from the page the call before it left.
        assertPage(R.id.buttonGame, GameFragment.class, null, null, null);
        assertPage(R.id.ru_civil_btn, MainFragment.class, null, null, null);
        assertPage(R.id.ru_dip_btn, MainFragment.class, "StartPage", 2, null);
        assertPage(R.id.ru_mil_btn, MainFragment.class, "StartPage", 1, null);
        assertPage(R.id.ru_pol_btn, JsonPageFragment.class, "JsonName", "iPonaehali-police.json", R.color.blue_text);
        assertPage(R.id.ua_pol_btn, JsonPageFragment.class, "JsonName", "iPonaehali-police-ua.json", R.color.blue_text);
        assertPage(R.id.ua_civil_btn, JsonPageFragment.class, "JsonName", "iPonaehali-civil-ua.json", null);
        assertPage(R.id.ua_dip_btn, JsonPageFragment.class, "JsonName", "iPonaehali-diplomatic-ua.json", R.color.dip_background);
        assertPage(R.id.by_civil_btn, JsonPageFragment.class, "JsonName", "iPonaehali-civil-by.json", null);
        assertPage(R.id.by_dip_btn, JsonPageFragment.class, "JsonName", "iPonaehali-diplomatic-by.json", R.color.dip_background);
        assertPage(R.id.kz_civil_btn, JsonPageFragment.class, "JsonName", "iPonaehali-civil-kz.json", null);
        assertPage(R.id.kz_civil2_btn, JsonPageFragment.class, "JsonName", "iPonaehali-civil-kz-new.json", null);
    }
}
