/*
 * Pager adapter that forwards each call to a wrapped NLPagerAdapter. Each pager position is
 * converted through an NLPagerCyclicAdapterDelegate built on the same adapter. The pager sees the
 * delegate's count rather than the wrapped adapter's, and the wrapped adapter receives only
 * converted positions.
 */
package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerCyclicAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;

public class NLPagerCyclicAdapterWrapper extends NLPagerAdapter implements INLBasePagerCyclicAdapterWrapper {
    private NLPagerAdapter adapter;
    private NLPagerCyclicAdapterDelegate delegate;

    public NLPagerCyclicAdapterWrapper(NLPagerAdapter adapter) {
        this.adapter = adapter;
        this.delegate = new NLPagerCyclicAdapterDelegate(adapter);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, delegate.getRealPosition(position));
    }

    @Override
    public INLPagerItem instantiatePagerItem(ViewGroup container, int position) {
        return adapter.instantiatePagerItem(container, delegate.getRealPosition(position));
    }

    @Override
    public INLPagerItem getPagerItem(int position) {
        return adapter.getPagerItem(delegate.getRealPosition(position));
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, delegate.getRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This compares a view with an object the wrapped adapter returned, so no position needs
        // converting.
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(delegate.getRealPosition(position));
    }

    @Override
    public int toRealPosition(int position) {
        // Lets callers such as the page-change listener map a pager position to a real page, for
        // example when moving the dots.
        return delegate.getRealPosition(position);
    }
}
