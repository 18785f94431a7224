package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerSelectableAdapter;

/**
 * A fragment pager adapter whose fragments can hear about their selection (when they are
 * {@link INLPagerItem}s).
 */
public abstract class NLFragmentPagerAdapter extends FragmentPagerAdapter implements INLPagerSelectableAdapter {

    /** For wrappers that hand every call on to another adapter (and so manage no fragments). */
    protected NLFragmentPagerAdapter() {
        super(null);
    }

    public NLFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The page item of the fragment at the position, when that fragment is one. */
    public INLPagerItem getFragmentPagerItem(int position) {
        Fragment fragment = getItem(position);
        return fragment instanceof INLPagerItem ? (INLPagerItem) fragment : null;
    }

    @Override
    public INLPagerItem getPagerItem(int position) {
        return getFragmentPagerItem(position);
    }
}
