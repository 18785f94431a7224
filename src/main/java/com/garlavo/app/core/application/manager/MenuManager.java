/*
 * Keeps the app's current menu tree, tells registered listeners when it changes, and answers
 * lookups against it. setCurrentMenu must run on the main thread. It stores the menu, sorts its
 * direct children into main and bottom lists using string properties and the device type, then
 * calls each listener in registration order. getHomeMenu and findMenu read the stored menu, so
 * they reflect the last setCurrentMenu call.
 */
package com.garlavo.app.core.application.manager;

import android.app.Application;
import android.os.Looper;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicMenu;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton managed through NLManagers; it holds the current DynamicMenu and splits the entries of
 * getChildren() into main and bottom lists.
 */
public class MenuManager extends BaseManager {

    /**
     * Fetches whatever the registry holds under "lib.manager.menu" and casts it, so an entry of
     * any other type throws ClassCastException here.
     */
    public static MenuManager getInstance() {
        return (MenuManager) NLManagers.getManager("lib.manager.menu");
    }

    /**
     * A LinkedHashSet keeps listeners in the order they were added and ignores a second add of the
     * same listener, so each one is called once per change.
     */
    private final Set<OnDynamicMenuChangedListener> listeners = new LinkedHashSet<>();

    private DynamicMenu currentMenu;
    private List<DynamicMenu> mainMenus;
    private List<DynamicMenu> bottomMenus;

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);
    }

    public void setCurrentMenu(DynamicMenu newMenu) {
        // The check runs before any state is touched, so a call from a background thread throws
        // and leaves the menu, the lists and the listeners unchanged.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("notifyMenuLoaded can only be called in main thread.");
        }

        // This is an identity comparison: passing the same instance again does nothing and
        // notifies no one, even if its children have changed since.
        if (currentMenu != newMenu) {
            currentMenu = newMenu;

            if (currentMenu != null && currentMenu.getChildren() != null && !currentMenu.getChildren().isEmpty()) {
                if (mainMenus == null) {
                    mainMenus = new ArrayList<>();
                } else {
                    mainMenus.clear();
                }

                if (bottomMenus == null) {
                    bottomMenus = new ArrayList<>();
                } else {
                    bottomMenus.clear();
                }

                for (DynamicMenu menu : currentMenu.getChildren()) {
                    // Boolean.parseBoolean is true only for "true" in any letter case, so a
                    // missing property counts as false; for example, "onlyForPhone"="TRUE" on a
                    // non-phone device keeps the entry out of both lists.
                    if (!DeviceManager.getDefault().isPhone() && Boolean.parseBoolean(menu.getProperty("onlyForPhone"))) {
                        // Only for phone.
                        continue;
                    }

                    if (Boolean.parseBoolean(menu.getProperty("isBottomMenu"))) {
                        bottomMenus.add(menu);
                    } else {
                        mainMenus.add(menu);
                    }
                }
            }

            // Listeners are called even when newMenu is null. A copy of the set is iterated, so a
            // callback may add or remove listeners.
            for (OnDynamicMenuChangedListener listener : new ArrayList<>(listeners)) {
                listener.onDynamicMenuChanged(this, newMenu);
            }
        }
    }

    public DynamicMenu getCurrentMenu() {
        return currentMenu;
    }

    /**
     * The home menu is the sibling that follows the current menu; this returns null when no menu
     * has been set.
     */
    public DynamicMenu getHomeMenu() {
        DynamicMenu menu = null;
        if (currentMenu != null) {
            menu = currentMenu.getNextSibling();
        }
        return menu;
    }


    public DynamicMenu findMenu(String menuName) {
        return DynamicMenu.Helper.findByName(currentMenu, menuName);
    }

    public void addOnDynamicMenuChangedListener(OnDynamicMenuChangedListener listener) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("registerOnDynamicMenuChangedListener can only be called in main thread.");
        }

        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeOnDynamicMenuChangedListener(OnDynamicMenuChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public interface OnDynamicMenuChangedListener {

        void onDynamicMenuChanged(MenuManager menuManager, DynamicMenu menu);

    }

    public enum IconMode {
        NORMAL("menu_icon_");

        public final String prefix;

        IconMode(String prefix) {
            this.prefix = prefix;
        }
    }
}
