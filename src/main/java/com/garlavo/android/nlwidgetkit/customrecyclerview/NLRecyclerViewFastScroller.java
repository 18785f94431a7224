package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The fast scroller beside a kit recycler view; its bubble shows the text the adapter gives for
 * the position.
 */
public class NLRecyclerViewFastScroller extends LinearLayout {

    /** Gives the bubble text of a position. */
    public interface BubbleTextGetter {
        String getBubbleText(int position);
    }

    public NLRecyclerViewFastScroller(Context context) {
        super(context);
    }

    public NLRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
