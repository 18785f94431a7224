/*
 * Builds the RecyclerView layout manager for fighter lists: a vertical list on phones and a grid
 * on other devices, chosen through DeviceManager. The fast-scroll variants wrap the same two
 * choices. After each layout pass they show the given RecyclerViewFastScroller only when the list
 * starts at position 0 and the adapter holds more items than are visible. Both inner managers
 * share that visibility rule and differ only in their base class.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.BaseFighterFragment;

public class FightersLayoutManager
{
    /**
     * columnCount is used only on non-phone devices; phones always get a single-column list.
     */
    public static RecyclerView.LayoutManager createLayoutManager(Context context, int columnCount)
    {
        final RecyclerView.LayoutManager layoutManager;
        if(DeviceManager.getDefault().isPhone())
        {
            layoutManager = new LinearLayoutManager(context);
        }
        else
        {
            layoutManager = new GridLayoutManager(context, columnCount);
        }
        return layoutManager;
    }

    public static RecyclerView.LayoutManager createFastScrollLayoutManager(Context context, RecyclerViewFastScroller fastScroller, BaseFighterFragment.BaseFighterAdapter fighterAdapter)
    {
        final RecyclerView.LayoutManager layoutManager;
        if(DeviceManager.getDefault().isPhone())
        {
            layoutManager = new FastScrollerLinearLayoutManager(context, fastScroller, fighterAdapter);
        }
        else
        {
            // The fast-scroll grid always uses three columns, unlike createLayoutManager, which
            // takes the count as an argument.
            final FastScrollerGridLayoutManager fastScrollerGridLayoutManager = new FastScrollerGridLayoutManager(context, fastScroller, fighterAdapter, 3);
            fastScrollerGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every item fills exactly one cell, so the three columns hold three items per
                    // row.
                    return 1;
                }
            });
            layoutManager = fastScrollerGridLayoutManager;
        }
        return layoutManager;
    }

    private static class FastScrollerGridLayoutManager extends GridLayoutManager
    {
        private final RecyclerViewFastScroller fastScroller;
        private final RecyclerView.Adapter adapter;

        public FastScrollerGridLayoutManager(Context context, RecyclerViewFastScroller fastScroller, RecyclerView.Adapter adapter, int columnCount) {
            super(context, columnCount, GridLayoutManager.VERTICAL, false);
            this.fastScroller = fastScroller;
            this.adapter = adapter;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            int firstVisible = findFirstVisibleItemPosition();
            // Visibility is judged only when the first row is on screen. A position of -1 means
            // nothing was laid out, so the scroller is hidden. Any other nonzero position leaves
            // the scroller as it was.
            if (firstVisible != 0) {
                switch (firstVisible){
                    case -1:
                        fastScroller.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                return;
            }

            int lastVisible = findLastVisibleItemPosition();
            // Example: 20 items with positions 0 to 7 visible gives 8, and 20 > 8 shows the
            // scroller. With 6 items all visible, 6 is not greater than 6, so it is hidden.
            int visibleItemCount = lastVisible - firstVisible + 1;
            fastScroller.setVisibility(adapter.getItemCount() > visibleItemCount ? View.VISIBLE : View.GONE);

        }
    }

    private static class FastScrollerLinearLayoutManager extends LinearLayoutManager
    {
        private final RecyclerViewFastScroller fastScroller;
        private final RecyclerView.Adapter adapter;

        public FastScrollerLinearLayoutManager(Context context, RecyclerViewFastScroller fastScroller, RecyclerView.Adapter adapter) {
            super(context, LinearLayoutManager.VERTICAL, false);
            this.fastScroller = fastScroller;
            this.adapter = adapter;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            int firstVisible = findFirstVisibleItemPosition();
            // Same rule as the grid version: -1 (no items laid out) hides the scroller, and other
            // nonzero first positions leave it untouched.
            if (firstVisible != 0) {
                switch (firstVisible){
                    case -1:
                        fastScroller.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                return;
            }

            int lastVisible = findLastVisibleItemPosition();
            // Example: positions 0 to 11 visible gives 12 items, so an adapter with 12 or fewer
            // items hides the scroller.
            int visibleItemCount = lastVisible - firstVisible + 1;
            fastScroller.setVisibility(adapter.getItemCount() > visibleItemCount ? View.VISIBLE : View.GONE);

        }
    }

}
