package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

/**
 * A wrapper that makes an adapter endless: its positions map back onto the real ones.
 */
public interface INLBasePagerCyclicAdapterWrapper {
    int toRealPosition(int position);
}
