package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Only subclasses and this package can create one, because the only constructor is protected.
 */
public class MaterialSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Instantiates a new Material swipe refresh layout.
     */
    protected MaterialSwipeRefreshLayout(Context context) {
        super(context);
    }

}
