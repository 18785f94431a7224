/*
 * Common base for fragment pager adapters; it only forwards the fragment manager to
 * FragmentPagerAdapter.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
