/*
 * Keeps one wrapper per support menu item or submenu, keyed by the support object, so repeated
 * wrap calls return the same wrapper instance. Both caches stay null until the first support
 * object arrives. The remove methods and clearCaches only drop cached wrappers and never touch the
 * underlying menu.
 */
package app.ui;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

public abstract class MenuWrapperBase {
    public final Context context;

    /**
     * Null until wrapSubMenu first receives a SupportSubMenu; code reading it must check for null.
     */
    public SimpleArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    /**
     * Null until wrapMenuItem first receives a SupportMenuItem; removeGroup and removeItem return
     * early while it is null.
     */
    public SimpleArrayMap<SupportMenuItem, MenuItem> menuItemCache;

    public MenuWrapperBase(Context context) {
        this.context = context;
    }

    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        // Plain platform items are returned as they are and never cached.
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new SimpleArrayMap<>();
            }
            MenuItem wrappedMenuItem = menuItemCache.get(menuItem);
            if (wrappedMenuItem == null) {
                wrappedMenuItem = new MenuItemWrapperICS(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, wrappedMenuItem);
            }
            return wrappedMenuItem;
        }
        return menuItem;
    }

    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new SimpleArrayMap<>();
            }
            SubMenu wrappedSubMenu = subMenuCache.get(supportSubMenu);
            if (wrappedSubMenu == null) {
                wrappedSubMenu = new SubMenuWrapper(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, wrappedSubMenu);
            }
            return wrappedSubMenu;
        }
        return subMenu;
    }

    public final void removeGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        // The index advances by hand because removeAt shifts later entries down. For example, with
        // entries A(group 1), B(group 1), C(group 2) and groupId 1: A is removed and B slides to
        // 0, i goes to -1 then back to 0, B is removed, then C stays.
        for (int i = 0; i < menuItemCache.size();) {
            if (menuItemCache.valueAt(i).getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                // recheck the entry that moved into this index
                i--;
            }
            i++;
        }
    }

    public final void removeItem(int id) {
        if (menuItemCache == null) {
            return;
        }

        for (int i = 0; i < menuItemCache.size();) {
            if (menuItemCache.valueAt(i).getItemId() == id) {
                menuItemCache.removeAt(i);
                // Stops after the first match, so only one cached wrapper with this item id is
                // dropped.
                break;
            }
            i++;
        }
    }

    /**
     * Remove all cached wrapper objects.
     */
    public final void clearCaches() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

}
