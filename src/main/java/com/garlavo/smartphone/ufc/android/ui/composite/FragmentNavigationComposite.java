package com.garlavo.smartphone.ufc.android.ui.composite;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garlavo.engine.application.data.BuiltInConfiguration;
import com.garlavo.engine.application.data.DynamicMenu;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.R;

/**
 * A multi-level fragment back stack management tool. There are two layers back stack in current implement: the one is
 * the primary layer, where exists several root pages and can navigate between them by
 * simply replace the default fragment; the other is the secondary layer over the primary layer, where other pages lie
 * on and can only back to the top of this layer.
 */
public class FragmentNavigationComposite {

    /**
     * The back stack back only use in the primary layer.
     */
    private static final String BACK_STACK_PRIMARY = "com.garlavo.template.ui.composite" +
            ".FragmentNavigationComposite.back_stack.PRIMARY";

    /**
     * The back stack back only use in the secondary layer.
     */
    private static final String BACK_STACK_SECONDARY = "com.garlavo.template.ui.composite" +
            ".FragmentNavigationComposite.back_stack.SECONDARY";

    private final Context context;

    private final FragmentManager fragmentManager;

    private final FragmentNavigationCompositeCallback callback;

    private Fragment currentFragment;

    /**
     * The callback interface use to process the multi-level back stack update event.
     */
    public interface FragmentNavigationCompositeCallback {
        void onStackChanged();
    }

    /**
     * The listener listen who update the back stack in current framework.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    onBackStackUpdated();
                }
            };


    public FragmentNavigationComposite(Context context, FragmentManager fragmentManager,
                                       FragmentNavigationCompositeCallback callback) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        fragmentManager.addOnBackStackChangedListener(backStackListener);
    }

    /**
     * With an empty back stack nothing happens: currentFragment keeps its last value and the
     * callback is not told.
     */
    protected void onBackStackUpdated() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return;
        }
        currentFragment = fragmentManager.findFragmentById(R.id.fragment_page);
        if (callback != null) {
            callback.onStackChanged();
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // A null bundle throws instead of being ignored. currentFragment is then recomputed from
        // the fragment already in the container.
        if (savedInstanceState == null) throw new NullPointerException("Saved instance state cannot be null.");
        onBackStackUpdated();
    }

    public void release() {
        currentFragment = null;
        // Without this the fragment manager keeps a reference to this composite through the
        // listener.
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
    }

    public boolean handleBackPressed() {
        // A true result from NLFragments.isFragmentBackHandled ends handling here.
        if (NLFragments.isFragmentBackHandled(fragmentManager, R.id.fragment_page)) {
            return true;
        }
        // Depth 1 means two or more entries: one entry is popped and the press is consumed. Depth
        // 0 returns false, so the host handles back itself.
        switch (getBackStackDepth()) {
            case 2:
                return true;
            case 1:
                fragmentManager.popBackStackImmediate();
                return true;
        }
        return false;
    }

    public void showPage(Fragment fragment, CharSequence breadcrumbTitle) {
        replaceFragment(fragment, 0, breadcrumbTitle);
    }

    public void addPage(Fragment fragment, CharSequence breadcrumbTitle) {
        addFragment(fragment, 0, breadcrumbTitle);
    }

    public Fragment createFragment(DynamicMenu menu) {
        return createFragment(menu, null);
    }

    /**
     * Returns null when the menu is null or its page key has no configured page. A caller-supplied
     * bundle is changed in place.
     */
    public Fragment createFragment(DynamicMenu menu, Bundle args) {
        if (menu == null) return null;
        String pageKey = getPageKey(menu);
        BuiltInConfiguration.Page page = ConfigurationManager.NLConfigurations.getPage(pageKey);
        if (page == null) return null;
        if (args == null) args = new Bundle();
        args.putSerializable("com.garlavo.framework.intent.extra.MENU", menu);
        return createFragmentForPage(page, args);
    }

    public Fragment createFragmentForPage(BuiltInConfiguration.Page page, Bundle args) {
        Fragment fragment = null;
        if (page != null) {
            if (args == null) args = new Bundle();
            args.putString("com.garlavo.framework.intent.extra.PAGE", page.getId());
            fragment = instantiateFragment(page.getClassName(), args);
        }
        return fragment;
    }

    /**
     * Any Throwable from instantiation is printed and becomes a null return. Callers must handle
     * null.
     */
    public Fragment instantiateFragment(String name, Bundle args) {
        Fragment fragment = null;
        try {
            fragment = Fragment.instantiate(context, name, args);
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return fragment;
    }

    private String getPageKey(DynamicMenu menu) {
        return menu.getPageName();
    }

    public boolean isAtRoot() {
        return getBackStackDepth() == 0;
    }

    /**
     * Collapses the entry count: 0 or 1 entries give 0, and two or more give 1. For example, 3
     * entries give 1.
     */
    public int getBackStackDepth(){
        int depth = 0;
        int backStackCount = fragmentManager.getBackStackEntryCount();
        if(backStackCount > 1){
            depth = 1;
        }
        return depth;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Replace the fragment in the container.
     *
     * @param fragment The new fragment you want to display. If null, only pops the secondary layer.
     * @param breadcrumbTitleRes The breadcrumb title string resource id.
     * @param breadcrumbTitle The breadcrumb title string content.
     */
    private void replaceFragment(Fragment fragment, int breadcrumbTitleRes, CharSequence breadcrumbTitle) {
        if (fragment != null) {
            // Pops every entry of both layers first. The new primary root is then the only entry,
            // so getBackStackDepth reports 0.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_page, fragment);
            transaction.addToBackStack(BACK_STACK_PRIMARY);
            if (breadcrumbTitleRes != 0) {
                transaction.setBreadCrumbTitle(breadcrumbTitleRes);
            } else if (breadcrumbTitle != null) {
                transaction.setBreadCrumbTitle(breadcrumbTitle);
            }
            // commit() runs later. currentFragment is updated by backStackListener once the
            // transaction executes.
            transaction.commit();
        } else {
            // With a null fragment, only the secondary entries are popped, back to the primary
            // root.
            fragmentManager.popBackStackImmediate(BACK_STACK_SECONDARY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private void addFragment(Fragment fragment, int breadcrumbTitleRes, CharSequence breadcrumbTitle) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            // The current page is hidden, not removed, so popping this entry shows it again with
            // its view state intact.
            transaction.hide(currentFragment);
        }
        transaction.add(R.id.fragment_page, fragment);
        transaction.addToBackStack(BACK_STACK_SECONDARY);
        if (breadcrumbTitleRes != 0) {
            transaction.setBreadCrumbTitle(breadcrumbTitleRes);
        } else if (breadcrumbTitle != null) {
            transaction.setBreadCrumbTitle(breadcrumbTitle);
        }
        transaction.commit();
        // The next page added before this commit runs hides this one, not the page under it.
        currentFragment = fragment;
    }
}
