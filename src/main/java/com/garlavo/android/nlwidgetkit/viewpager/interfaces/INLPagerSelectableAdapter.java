package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

/**
 * An adapter that gives the page item at a position, so the pager can tell it about selection.
 */
public interface INLPagerSelectableAdapter {
    INLPagerItem getPagerItem(int position);
}
