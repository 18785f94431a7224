/*
 * Fragment pager adapter that wraps an NLFragmentPagerAdapter the same way the plain cyclic
 * wrapper does. Each call that takes a position is forwarded with the position converted by an
 * NLPagerCyclicAdapterDelegate, and the count comes from the delegate. This wrapper also forwards
 * setPrimaryItem, finishUpdate, getItem and getFragmentPagerItem. So the wrapped adapter runs a
 * whole update cycle using only its own positions.
 */
package com.garlavo.android.nlwidgetkit.viewpager.adapters;

import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.viewpager.delegates.NLPagerCyclicAdapterDelegate;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLBasePagerCyclicAdapterWrapper;
import com.garlavo.android.nlwidgetkit.viewpager.interfaces.INLPagerItem;

public class NLPagerFragmentCyclicAdapterWrapper extends NLFragmentPagerAdapter implements INLBasePagerCyclicAdapterWrapper {

    private NLFragmentPagerAdapter adapter;
    private NLPagerCyclicAdapterDelegate delegate;

    public NLPagerFragmentCyclicAdapterWrapper(NLFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        this.delegate = new NLPagerCyclicAdapterDelegate(adapter);
    }

    // The base holds no fragment manager: the wrapped adapter adds, removes and shows the fragments.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, delegate.getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, delegate.getRealPosition(position), object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The object came from the wrapped adapter's instantiateItem, so it goes back with the
        // converted position it was created for.
        adapter.setPrimaryItem(container, delegate.getRealPosition(position), object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // This call takes no position, so it passes straight through. The wrapped adapter can then
        // close the update that its instantiateItem and destroyItem calls were part of.
        adapter.finishUpdate(container);
    }

    @Override
    public Fragment getItem(int position) {
        return adapter.getItem(delegate.getRealPosition(position));
    }

    @Override
    public INLPagerItem getPagerItem(int position) {
        return adapter.getPagerItem(delegate.getRealPosition(position));
    }

    @Override
    public INLPagerItem getFragmentPagerItem(int position) {
        return adapter.getFragmentPagerItem(delegate.getRealPosition(position));
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return adapter.isViewFromObject(view, o);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(delegate.getRealPosition(position));
    }

    @Override
    public int toRealPosition(int position) {
        return delegate.getRealPosition(position);
    }
}
