package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * An ItemDecoration that spaces items: half of the horizontal spacing on each side of an item
 * and the vertical spacing below it.
 */
public class NLRecyclerViewDivider extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    public NLRecyclerViewDivider(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {

        // Odd spacing loses a pixel: 9 gives 4 on each side. Zero or negative values leave the
        // offsets untouched.
        if (horizontalSpacing > 0) {
            outRect.left = horizontalSpacing / 2;
            outRect.right = horizontalSpacing / 2;
        }

        if (verticalSpacing > 0) {
            // Only the bottom is set, so the first row has no top gap.
            outRect.bottom = verticalSpacing;
        }
    }
}
