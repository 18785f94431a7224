package com.garlavo.android.nlwidgetkit.viewpager.interfaces;

/**
 * A page that wants to know when it becomes (or stops being) the selected one.
 */
public interface INLPagerItem {

    void onPageSelected();

    void onPageDeselected();
}
