/*
 * Robolectric tests of small UI helpers in a light AppCompat-themed context. They cover the tint
 * in ContextAwareResources; the key listener, input connection and attribute handling of
 * EditTextEmojiSupport; the item and sub-menu caches of MenuWrapperBase; and ViewTagHelper setting
 * a view's saved-state owner.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.internal.view.SupportSubMenu;
import androidx.emoji2.text.EmojiCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fenromex.Visitors.R;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * The AppCompat theme supplies the attributes the helpers read, such as colorControlNormal for
     * the tint test.
     */
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);

    @Test
    public void contextAwareResourcesTintsWithColorControlNormal() {
        ContextAwareResources resources = new ContextAwareResources(context, context.getResources());
        // A colour filter on the loaded drawable is taken as the sign that it was tinted.
        assertNotNull(resources.getDrawable(R.drawable.sample_recommended_image).getColorFilter());
    }

    @Test
    public void emojiSupportWrapsTextKeysAndInputButNotNumbersAndFollowsItsAttribute() {
        // EmojiCompat is initialised before the helper is created. Its loader here does nothing,
        // which is enough for the wrapping checks.
        EmojiCompat.init(new EmojiCompat.Config(callback -> { }) { });
        EditText editText = new EditText(context);
        EditTextEmojiSupport support = new EditTextEmojiSupport(editText);
        KeyListener text = TextKeyListener.getInstance();
        KeyListener number = DigitsKeyListener.getInstance();
        // A text key listener comes back wrapped, so it differs from the one passed in, while a
        // digits listener is returned unchanged.
        assertNotEquals(text, support.getKeyListener(text));
        assertSame(number, support.getKeyListener(number));
        InputConnection connection = new BaseInputConnection(editText, true);
        assertNotEquals(connection, support.onCreateInputConnection(connection, new EditorInfo()));

        // An explicit emojiCompatEnabled of false turns the helper off; an attribute set without
        // that attribute turns it back on.
        support.loadAttributes(Robolectric.buildAttributeSet().addAttribute(R.attr.emojiCompatEnabled, "false").build(), 0);
        assertFalse(support.mHelper.isEnabled());
        support.loadAttributes(Robolectric.buildAttributeSet().build(), 0);
        assertTrue(support.mHelper.isEnabled());
    }

    @Test
    public void menuWrapperCachesWrappersAndDropsThemByGroupItemAndAll() {
        MenuWrapperBase wrapper = new MenuWrapperBase(context) {
        };
        MenuBuilder menu = new MenuBuilder(context);
        MenuItem first = wrapper.wrapMenuItem(menu.add(1, 10, 0, "a"));
        // Wrapping the same menu item again, or passing in the wrapper itself, returns the cached
        // wrapper.
        assertSame(first, wrapper.wrapMenuItem(menu.findItem(10)));
        assertSame(first, wrapper.wrapMenuItem(first));
        wrapper.wrapMenuItem(menu.add(1, 11, 0, "b"));
        wrapper.wrapMenuItem(menu.add(1, 12, 0, "c"));
        // The cache now holds five items: ids 10 to 12 in group 1 and ids 20 and 21 in group 2.
        wrapper.wrapMenuItem(menu.add(2, 20, 0, "d"));
        wrapper.wrapMenuItem(menu.add(2, 21, 0, "e"));
        // The proxy implements SupportSubMenu. It answers hashCode with 1 and equals by identity,
        // so it works as a cache key, and returns null from every other method.
        SubMenu subMenu = (SubMenu) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SupportSubMenu.class},
                (proxy, method, arguments) -> method.getName().equals("hashCode") ? 1 : method.getName().equals("equals") ? proxy == arguments[0] : null);
        assertTrue(wrapper.wrapSubMenu(subMenu) instanceof SubMenuWrapper);
        // Wrapping the same sub-menu twice yields the one cached SubMenuWrapper.
        assertSame(wrapper.wrapSubMenu(subMenu), wrapper.wrapSubMenu(subMenu));

        wrapper.removeGroup(1);
        // Removing group 1 drops its three items, which leaves the two from group 2.
        assertEquals(2, wrapper.menuItemCache.size());
        wrapper.removeItem(20);
        // After id 20 is removed, only id 21 remains.
        assertEquals(21, wrapper.menuItemCache.valueAt(0).getItemId());
        assertEquals(1, wrapper.menuItemCache.size());
        wrapper.clearCaches();
        assertTrue(wrapper.menuItemCache.isEmpty() && wrapper.subMenuCache.isEmpty());
    }

    @Test
    public void viewTagHelperSetsTheSavedStateOwnerOfAView() {
        View view = new View(context);
        FragmentActivity owner = Robolectric.buildActivity(FragmentActivity.class).get();
        // The owner set through the helper is the one ViewTreeSavedStateRegistryOwner.get finds on
        // the view.
        ViewTagHelper.setSavedStateOwner(view, owner);
        assertSame(owner, ViewTreeSavedStateRegistryOwner.get(view));
    }
}
