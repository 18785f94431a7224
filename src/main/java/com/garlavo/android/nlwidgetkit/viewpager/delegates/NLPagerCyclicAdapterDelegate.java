package com.garlavo.android.nlwidgetkit.viewpager.delegates;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The position arithmetic of an endless pager: with more than one real page the pager gets many
 * rounds of them, and every position maps onto a real one.
 */
public class NLPagerCyclicAdapterDelegate {

    /** Rounds of the real pages offered to the pager. */
    private static final int ROUNDS = 1000;

    private final PagerAdapter adapter;

    public NLPagerCyclicAdapterDelegate(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getCount() {
        int real = getRealCount();
        return real > 1 ? real * ROUNDS : real;
    }

    public int getRealPosition(int position) {
        int real = getRealCount();
        return real == 0 ? 0 : ((position % real) + real) % real;
    }
}
