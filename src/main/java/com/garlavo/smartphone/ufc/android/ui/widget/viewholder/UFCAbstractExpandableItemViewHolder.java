/*
 * Base holder for expandable group rows that use the advanced recyclerview library. It keeps the
 * expandable item manager and adapter, and finds an expand indicator anywhere in the row. The
 * indicator starts hidden. isExpanded reads the library's expand-state flags, and
 * ExpandToggleListener uses it with the manager to expand or collapse the group at a given
 * position. Subclasses bind their item by overriding bindProgram.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.ExpandableItemIndicator;

public class UFCAbstractExpandableItemViewHolder<T> extends AbstractExpandableItemViewHolder
{
    protected RecyclerViewExpandableItemManager expandableManager;
    protected ExpandableItemAdapter adapter;
    /**
     * The first ExpandableItemIndicator in a depth-first search of the row, or null when the row
     * has none.
     */
    public final ExpandableItemIndicator indicator;

    public UFCAbstractExpandableItemViewHolder(View itemView, RecyclerViewExpandableItemManager expandableManager, ExpandableItemAdapter adapter)
    {
        super(itemView);
        this.expandableManager = expandableManager;
        this.adapter = adapter;

        this.indicator = findIndicator(itemView);
        if (indicator != null)
        {
            // Hidden by default; code that wants the arrow shown must make it visible.
            indicator.setVisibility(View.GONE);
        }
    }

    /** Binds the group's item; subclasses that show one override it. */
    public void bindProgram(T item, int position)
    {
    }

    /**
     * Tests the expanded bit of the flags kept by the library holder; other flag bits are ignored.
     */
    protected boolean isExpanded()
    {
        return (getExpandStateFlags() & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0;
    }

    /**
     * Picks the expanded or normal background color resource for the row.
     */
    public void setExpandedBackground(boolean expanded)
    {
        itemView.setBackgroundResource(expanded ? R.color.color_video_detail_item_expanded_bg : R.color.color_video_detail_item_bg);
    }

    /**
     * Searches depth-first in pre-order: the view itself first, then each child in index order,
     * returning the first match. For example, a root with children [TextView, FrameLayout
     * containing an indicator] checks the root, then the TextView, then the FrameLayout, then the
     * indicator, and returns the indicator. It returns null when no view in the tree matches.
     */
    protected ExpandableItemIndicator findIndicator(View view)
    {
        if (view instanceof ExpandableItemIndicator)
        {
            return (ExpandableItemIndicator)view;
        }

        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup)view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++)
            {
                ExpandableItemIndicator indicator = findIndicator(group.getChildAt(i));
                if (indicator != null) return indicator;
            }

        }

        return null;
    }

}
