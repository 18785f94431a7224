/*
 * Vertical LinearLayoutManager that, after each layout pass, shows or hides the fast scroller
 * depending on whether the adapter holds more items than are visible from the top.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class FastScrollerLinearLayoutManager extends LinearLayoutManager{

    private final RecyclerViewFastScroller scroller;
    private final RecyclerView.Adapter adapter;

    public FastScrollerLinearLayoutManager(Context context, RecyclerViewFastScroller scroller,
                                           RecyclerView.Adapter adapter){
        super(context, LinearLayoutManager.VERTICAL, false);
        this.scroller = scroller;
        this.adapter = adapter;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        final int firstVisibleItemPosition = findFirstVisibleItemPosition();
        int fullyVisiblePositionCount;
        switch (firstVisibleItemPosition){
            case 0: //得到第一个Visible的Item
                // Example: items 0 to 9 on screen give a count of 10. An adapter with 25 items
                // then shows the scroller, and one with 10 items hides it.
                fullyVisiblePositionCount = findLastVisibleItemPosition() - firstVisibleItemPosition + 1;
                scroller.setVisibility(adapter.getItemCount() > fullyVisiblePositionCount ? View.VISIBLE : View.GONE);
                break;
            case -1:
                scroller.setVisibility(View.GONE);
                break;
            // When the list is scrolled past the first item, the scroller's visibility is left as
            // it was.
            default:
                break;
        }
    }

}
