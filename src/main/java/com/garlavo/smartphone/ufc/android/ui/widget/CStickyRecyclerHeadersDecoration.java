package com.garlavo.smartphone.ufc.android.ui.widget;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

/**
 * Sticky section headers over a list (the library's decoration, named for the app's lists).
 */
public class CStickyRecyclerHeadersDecoration extends StickyRecyclerHeadersDecoration {

    public CStickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        super(adapter);
    }
}
