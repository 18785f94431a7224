package com.garlavo.smartphone.ufc.android.core.application.manager.impl;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;

import com.garlavo.common.connection.image.ImageFetcher;
import com.garlavo.common.connection.image.ImageFetchingCallback;
import com.garlavo.common.connection.image.ImageTask;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.core.R;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds the loaded dynamic menu, notifies menu listeners, and resolves menu titles and images.
 */
public class MenuManager extends UFCBaseManager {
    /**
     * This always parses to true, so bitmap menu images are always tinted.
     */
    private static final boolean FILTER_IMAGE_COLOR = Boolean.parseBoolean("true");

    public static MenuManager getDefault() {
        return (MenuManager) BaseManager.NLManagers.getManager("lib.manager.menu");
    }

    @Override
    protected void onCreate(final Application application) {
        super.onCreate(application);
    }

    /**
     * Notify the menu manager that the dynamic menu has been loaded.
     *
     * @param dynamicMenu the dynamic menu
     */
    public void notifyMenuLoaded(final DynamicMenu dynamicMenu) {
        // Listeners are kept in an unsynchronized set, so register and notify are both confined to
        // the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("notifyMenuLoaded can only be called in main thread.");
        }

        // update the dynamic menu
        if (mDynamicMenu != dynamicMenu) {
            // The comparison is by identity. Passing the same instance again does not notify
            // listeners, even if its contents changed. Null is accepted.
            mDynamicMenu = dynamicMenu;

            // notify on menu changed listeners
            for (final OnDynamicMenuChangedListener listener : new ArrayList<OnDynamicMenuChangedListener>(mOnDynamicMenuChangedListeners)) {
                listener.onDynamicMenuChanged(this, dynamicMenu);
            }
        }
    }

    /**
     * Gets the root menu.
     *
     * @return the root menu
     */
    public DynamicMenu getMenu() {
        return mDynamicMenu;
    }

    /**
     * Find the menu by menu.
     *
     * @param menu the menu
     * @return the found menu
     */
    public DynamicMenu findMenu(final DynamicMenu menu) {
        return DynamicMenu.Helper.findMenu(mDynamicMenu, menu);
    }

    /**
     * Find the menu by id.
     *
     * @param id the menu id
     * @return the found menu
     */
    public DynamicMenu findMenu(final String id) {
        return DynamicMenu.Helper.findByName(mDynamicMenu, id);
    }

    /**
     * Gets menu title.
     *
     * @param menu the menu
     * @return the menu title
     */
    public CharSequence getMenuTitle(final DynamicMenu menu) {
        String title;
        // A null menu, a null title or a blank title gives null. Otherwise the title is trimmed.
        if (menu == null || (title = menu.getTitle()) == null || (title = title.trim()).length() == 0) return null;

        // highlight the ampersand
        if (title.indexOf('&') != -1) {
            // Every '&' is wrapped in a color tag and the whole title is parsed as HTML, so any
            // other markup in the title is interpreted too.
            return Html.fromHtml(title.replace("&", "<font color='#FAC110'>&</font>"));
        } else {
            return title;
        }
    }

    /**
     * Gets menu image.
     *
     * @param menu the menu
     * @param view the destination view
     */
    public void getMenuImage(final DynamicMenu menu, final View view) {
        // menu and its primary image must be non-null. A remote image wins over a local one. A
        // blank value or "none" (any case) counts as absent, and the view is hidden when both are
        // absent.
        boolean resourceGot = false;

        // the menu image from network
        final DynamicMenu.DynamicPath menuImage = menu.getPath();
        String key = menuImage.getPathValue();
        if (key != null && (key = key.trim()).length() != 0 && !key.equalsIgnoreCase("none")) {
            resourceGot = true;

            // try to request the image by engine
            if (mMenuImageFetchingCallback == null) {
                mMenuImageFetchingCallback = new MenuImageFetchingCallback();
            }
            final ImageTask imageTask = ImageTask.obtain();
            imageTask.uri = key;
            imageTask.view = view;
            imageTask.callback = mMenuImageFetchingCallback;
            ImageFetcher.getDefaultFetcher().execute(imageTask);
        } else {
            // cancel the async image fetching
            if (view != null) {
                // Cancelling keeps a late remote result from replacing the local image on a reused
                // view.
                ImageFetcher.cancel(view);
            }

            // the menu image from local resources
            Drawable menuImageDrawable = null;
            key = menuImage.getPathName();
            if (key != null && (key = key.trim()).length() != 0 && !key.equalsIgnoreCase("none")) {
                resourceGot = true;

                // get the image file name
                key = generateMenuImageName(key);

                // try to load this icon
                final Resources resources = getResources();
                // getIdentifier returns 0 when no drawable has the generated name.
                final int id = resources.getIdentifier(key, "drawable", getApplication().getPackageName());
                if (id != 0) {
                    menuImageDrawable = resources.getDrawable(id);
                    // Only bitmap drawables are tinted. Other drawable types are shown as loaded.
                    if (FILTER_IMAGE_COLOR && menuImageDrawable instanceof BitmapDrawable) {
                        menuImageDrawable = getFilteredMenuImage(menuImageDrawable);
                    }
                } else {
                    // The view stays visible here because a local name was given, even though the
                    // resource was not found.
                    menuImageDrawable = getDefaultMenuImage();
                }
            }

            // set the image to the view
            setMenuImage(view, menuImageDrawable);
        }

        // set the view visibility
        NLViews.setVisible(view, resourceGot);
    }

    /**
     * Sets menu image.
     *
     * @param view     the target view
     * @param drawable the drawable
     */
    private void setMenuImage(final View view, final Drawable drawable) {
        if (view != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            } else {
                // Views other than ImageView get the image as their background.
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Gets default menu image.
     *
     * @return the default menu image
     */
    private Drawable getDefaultMenuImage() {
        return null;
    }

    /**
     * Gets filtered menu image.
     *
     * @param srcDrawable the src drawable
     * @return the filtered menu image
     */
    private Drawable getFilteredMenuImage(final Drawable srcDrawable) {
        // Each call wraps the source in a new MenuDrawable, so views never share one stateful
        // instance.
        if (srcDrawable != null) {
            Drawable drawable = null;

            // get the from the cache
            if (mFilteredMenuImageCache == null) {
                mFilteredMenuImageCache = new WeakHashMap<Drawable, Drawable>();
            } else {
                drawable = mFilteredMenuImageCache.get(srcDrawable);
            }

            // generate the filtered drawable
            if (drawable == null) {

                // prepare the color filters
                if (mColorFilters == null) {
                    mColorFilters = new LinkedHashMap<int[], ColorFilter>();
                    // One rule only: enabled and checked state multiplies the image by
                    // app_primary. Every other state has no filter. Entries are checked in
                    // insertion order and the first match wins.
                    mColorFilters.put(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new PorterDuffColorFilter(getResources().getColor(R.color.app_primary), PorterDuff.Mode.MULTIPLY));
                }

                // generate the filtered drawable
                drawable = new MenuDrawable(srcDrawable, mColorFilters);
            }

            return drawable;
        } else {
            return null;
        }
    }

    /**
     * Generate menu image name string.
     *
     * @param originalName the original image name
     * @return the converted menu image name
     */
    private static String generateMenuImageName(final String originalName) {
        // Locale.US keeps lowercasing independent of the device language. For example, "P_Home"
        // becomes "item_menu_image_home".
        final String temp = originalName.toLowerCase(Locale.US);
        return "item_menu_image_" + (temp.startsWith("p_") ? temp.substring(2) : temp);
    }

    /**
     * Get the param of a dynamic category.
     *
     * @param category the category
     * @param key      the param key
     * @return the param value
     */
    public String getParam(final String category, final String key) {
        // Searches only the direct children of the root menu, matching id case-insensitively. The
        // first match wins. Returns null when there is no menu or no match.
        if (mDynamicMenu != null && mDynamicMenu.getChildren() != null) {
            for (final DynamicMenu menu : mDynamicMenu.getChildren()) {
                if (menu.getName().equalsIgnoreCase(category)) {
                    return menu.getProperty(key);
                }
            }
        }

        return null;
    }
    // --------------------------------------------------------------------------------
    // Inner Components
    // --------------------------------------------------------------------------------

    /**
     * The menu image fetching callback.
     */
    private class MenuImageFetchingCallback implements ImageFetchingCallback {
        /**
         * Each shown bitmap gets a new BitmapDrawable, so views never share one drawable.
         */
        private final WeakHashMap<Bitmap, Drawable> mCache = new WeakHashMap<Bitmap, Drawable>();

        @Override
        public void onFetchingStarted(final ImageTask imageTask) {
            setMenuImage(imageTask.view, getDefaultMenuImage());
        }

        @Override
        public void onFetchingCache(final ImageTask imageTask, final Bitmap cache) {
            showImage(imageTask, cache);
        }

        @Override
        public void onFetchingCompleted(final ImageTask imageTask, final Bitmap bitmap) {
            // Cache hits are already shown by onFetchingCache, so only network results are shown
            // here.
            if (imageTask.isFromNetwork()) {
                showImage(imageTask, bitmap);
            }
        }

        @Override
        public void onFetchingCanceled(final ImageTask imageTask) {
            // no-op
        }

        @Override
        public void onFetchingFailed(final ImageTask imageTask, final int errorCode) {
            setMenuImage(imageTask.view, getDefaultMenuImage());
        }

        /**
         * Show the menu image on its target.
         *
         * @param imageTask the image task
         * @param bitmap    the menu bitmap
         */
        private void showImage(final ImageTask imageTask, final Bitmap bitmap) {
            if (bitmap != null) {
                // set the density (hdpi)
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);

                // get the drawable by bitmap
                Drawable drawable = mCache.get(bitmap);
                if (drawable == null) {
                    drawable = new BitmapDrawable(getResources(), bitmap);
                }

                // build a filtered drawable
                if (FILTER_IMAGE_COLOR) {
                    drawable = getFilteredMenuImage(drawable);
                }

                // set the drawable to the target view
                setMenuImage(imageTask.view, drawable);
            } else {
                setMenuImage(imageTask.view, getDefaultMenuImage());
            }
        }
    }

    /**
     * The Menu drawable.
     */
    private static class MenuDrawable extends InsetDrawable {

        /**
         * Zero-inset wrapper that picks its color filter from the current drawable state.
         */
        private final LinkedHashMap<int[], ColorFilter> mColorFilters;
        private ColorFilter mCurrentColorFilter;

        MenuDrawable(final Drawable drawable, final LinkedHashMap<int[], ColorFilter> colors) {
            super(drawable, 0);
            mColorFilters = colors;
        }

        @Override
        public void setColorFilter(final ColorFilter colorFilter) {
            mCurrentColorFilter = colorFilter;
            super.setColorFilter(colorFilter);
        }

        @Override
        protected boolean onStateChange(final int[] states) {
            // get the color filter
            ColorFilter colorFilter = null;
            for (final Map.Entry<int[], ColorFilter> entry : mColorFilters.entrySet()) {
                // Takes the first entry whose state set matches. No match leaves the filter null,
                // which clears the tint.
                if (StateSet.stateSetMatches(entry.getKey(), states)) {
                    colorFilter = entry.getValue();
                    break;
                }
            }

            // set the color filter to the drawable
            if (colorFilter != mCurrentColorFilter) {
                // Returning true reports a visual change so the drawable is redrawn with the new
                // filter.
                setColorFilter(colorFilter);
                super.onStateChange(states);
                return true;
            } else {
                return super.onStateChange(states);
            }
        }

        @Override
        public boolean isStateful() {
            // Must report stateful, otherwise onStateChange is never called and no tint is
            // applied.
            return true;
        }
    }

    /**
     * The dynamic menu instance.
     */
    private DynamicMenu mDynamicMenu;

    /**
     * The menu image fetching callback.
     */
    private MenuImageFetchingCallback mMenuImageFetchingCallback;

    // --------------------------------------------------------------------------------
    // Filtered Menu Images
    // --------------------------------------------------------------------------------

    /**
     * The color filter list for menu image.
     */
    private LinkedHashMap<int[], ColorFilter> mColorFilters;

    /**
     * The filtered menu image drawable cache.
     */
    private WeakHashMap<Drawable, Drawable> mFilteredMenuImageCache;

    // --------------------------------------------------------------------------------
    // Menu Changed Listener
    // --------------------------------------------------------------------------------

    /**
     * The interface On menu changed listener.
     */
    public interface OnDynamicMenuChangedListener {
        void onDynamicMenuChanged(MenuManager menuManager, DynamicMenu dynamicMenu);
    }

    /**
     * The menu changed listeners.
     */
    private final Set<OnDynamicMenuChangedListener> mOnDynamicMenuChangedListeners = new LinkedHashSet<OnDynamicMenuChangedListener>();

    /**
     * Registers the menu changed listener.
     *
     * @param listener the listener
     */
    public void registerOnDynamicMenuChangedListener(final OnDynamicMenuChangedListener listener) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("registerOnDynamicMenuChangedListener can only be called in main thread.");
        }

        // Null is ignored, and adding the same listener twice has no effect.
        if (listener != null) mOnDynamicMenuChangedListeners.add(listener);
    }

    /**
     * Unregisters the menu changed listener.
     *
     * @param listener the listener
     */
    public void unregisterOnDynamicMenuChangedListener(final OnDynamicMenuChangedListener listener) {
        if (listener != null) mOnDynamicMenuChangedListeners.remove(listener);
    }
}
