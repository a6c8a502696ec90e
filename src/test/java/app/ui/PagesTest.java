/*
 * Drives the running app through AppHarness to check the plate pages, the vertical pager and the
 * quiz. It checks what a JSON page lists, shows and speaks, and that the main fragment opens on
 * its start page and ignores swipes. It also checks that the pager handles drags only while paging
 * is enabled, and that quiz answers reach the drawer's counts.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;

import ru.fenromex.Visitors.AppHarness;
import ru.fenromex.Visitors.R;
import ru.fenromex.Visitors.activity.MainActivity;
import ru.fenromex.Visitors.verticalviewpager.VerticalViewPagerWithBlock;

public class PagesTest extends AppHarness {

    @Before
    public void startWithoutRecommendations() {
        // Each test starts the app with recommendations off.
        start(false);
    }

    String spoken() {
        // Returns the last text passed to the shadowed text-to-speech engine.
        return shadowOf(MainActivity.tts).getLastSpokenText();
    }

    @Test
    public void jsonPageListsItsFileOnItsColourAndShowsAndSpeaksATappedRegion() {
        click(R.id.ua_pol_btn);
        JsonPageFragment page = (JsonPageFragment) content();
        ListView list = (ListView) page.rootView.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(activity.getColor(R.color.blue_text), ((ColorDrawable) page.plate.getBackground()).getColor());

        // Row 1 is the second entry. Tapping it sets both header texts and speaks the region.
        list.performItemClick(null, 1, 1);
        assertEquals("AE", page.plate.getText().toString());
        assertEquals("Днепропетровская область", page.region.getText().toString());
        assertEquals("Днепропетровская область", spoken());
        page.btVisibility.performClick();
        assertEquals(View.INVISIBLE, page.region.getVisibility());

        // With the voice assistant off, neither the new row nor the mic button changes the last
        // spoken text.
        Settings.setVoiceAssistantEnabled(activity, false);
        list.performItemClick(null, 2, 2);
        page.btMic.performClick();
        assertEquals("Харьковская область", page.region.getText().toString());
        assertEquals("Днепропетровская область", spoken());

        // A full cycle from pause back to resume must leave the page registered on the EventBus.
        controller.pause().stop().restart().start().resume();
        assertTrue(EventBus.getDefault().isRegistered(page));
    }

    MotionEvent drag(int action, float y) {
        // A single-pointer event at x 150 and the given y, at time 0 with no meta state.
        return MotionEvent.obtain(0, 0, action, 150, y, 0);
    }

    @Test
    public void mainFragmentShowsTheStartPageAndASwipeDoesNotPage() {
        click(R.id.ru_dip_btn);
        VerticalViewPagerWithBlock pager = ((MainFragment) content()).pager;
        assertEquals(2, pager.getCurrentItem());
        // Sends a down at y 10, then a move every 30 pixels up to y 370, which makes a long
        // downward drag.
        for (float y = 10; y < 400; y += 30) {
            pager.dispatchTouchEvent(drag(y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y));
        }
        pager.dispatchTouchEvent(drag(MotionEvent.ACTION_UP, 400));
        // Lets any pending scroll settle before the page is checked.
        idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void pagerInterceptsAndHandlesADragOnlyWhilePagingIsEnabled() {
        VerticalViewPagerWithBlock pager = ((MainFragment) content()).pager;
        pager.setPagingEnabled(true);
        pager.onInterceptTouchEvent(drag(MotionEvent.ACTION_DOWN, 300));
        // Moving from y 300 to y 100 is a 200-pixel drag, which the pager claims while paging is
        // enabled.
        assertTrue(pager.onInterceptTouchEvent(drag(MotionEvent.ACTION_MOVE, 100)));
        assertTrue(pager.onTouchEvent(drag(MotionEvent.ACTION_DOWN, 300)));

        pager.setPagingEnabled(false);
        // Once paging is disabled, the same drag is neither intercepted nor handled.
        assertFalse(pager.onInterceptTouchEvent(drag(MotionEvent.ACTION_MOVE, 100)));
        assertFalse(pager.onTouchEvent(drag(MotionEvent.ACTION_DOWN, 300)));
    }

    @Test
    public void gameCountsARightAndAWrongAnswerAndTheDrawerShowsThem() {
        click(R.id.buttonGame);
        GameFragment game = (GameFragment) content();
        game.answerButtons[game.rightButton].performClick();
        // rightButton is read again after the first click has drawn a new question. With three
        // buttons, (rightButton + 1) % 3 is always a wrong one.
        game.answerButtons[(game.rightButton + 1) % 3].performClick();
        drawer.openDrawer(GravityCompat.START);
        assertEquals("1", drawer.successText.getText().toString());
        assertEquals("1", drawer.failText.getText().toString());
    }
}
