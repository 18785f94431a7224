/*
 * Measures a linear RecyclerView to fit its items rather than its parent. With auto-measure off,
 * onMeasure measures every adapter item through the recycler. It sums their sizes along the
 * orientation and takes the first item's size across it, then fits the result to the parent's
 * spec. measureChild writes into the shared measuredSizes array, which onMeasure reads after each
 * call.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * Notes: to wrap the content, if the orientation is {@link #HORIZONTAL}, please give a correct height; the {@link #VERTICAL} is the same.
 */
public class LinearWrapContentManager extends LinearLayoutManager {

    /**
     * Scratch output of measureChild: index 0 is the width and index 1 the height, both including
     * margins; the same array is reused for every item.
     */
    private int[] measuredSizes = new int[2];

    public LinearWrapContentManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // With auto-measure off, RecyclerView calls the onMeasure below instead of running its own
        // measuring pass.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);
        int itemCount = state.getItemCount();
        int width = 0, height = 0;
        for (int i=0; i<itemCount; i++){
            measureChild(recycler, i, widthSpec,
                    heightSpec, measuredSizes);
            // Example, vertical with item widths 100, 120, 80 and heights 40, 50, 60: width stays
            // 100 from item 0 and height sums to 150; horizontal swaps the two roles.
            width = getOrientation() == HORIZONTAL ? width + measuredSizes[0] : i == 0 ? measuredSizes[0] : width;
            height = getOrientation() == HORIZONTAL ? i == 0 ? measuredSizes[1] : height : height + measuredSizes[1];
        }
        // An EXACTLY spec replaces the computed size, AT_MOST caps it, and UNSPECIFIED keeps the
        // summed value.
        width = widthMode == MeasureSpec.EXACTLY ? widthSize : widthMode == MeasureSpec.AT_MOST ? Math.min(width, widthSize) : width;
        height = heightMode == MeasureSpec.EXACTLY ? heightSize : heightMode == MeasureSpec.AT_MOST ? Math.min(height, heightSize) : height;
        setMeasuredDimension(width, height);
    }

    /**
     * Each item view is taken from the recycler, measured with the parent's specs less the
     * RecyclerView padding, then recycled again; a position past the item count leaves
     * measuredSize untouched, and the padding itself is not added to the totals.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredSize) {
        if (getItemCount() - 1 < position) {
            return;
        }
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredSize[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            measuredSize[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;
            recycler.recycleView(view);
        }
    }
}
