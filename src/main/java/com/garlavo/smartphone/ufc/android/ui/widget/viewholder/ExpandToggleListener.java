/*
 * Flips an expandable group between expanded and collapsed on click, choosing the direction from
 * the holder's current expand state. The caller must set holder, position and animate before any
 * click arrives.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;

/*
  Toggles the expanded state of the holder's group on click.
 */
class ExpandToggleListener implements View.OnClickListener
{
    UFCAbstractExpandableItemViewHolder holder;
    boolean animate;
    int position;

    @Override
    public void onClick(View v)
    {
        // Expanding also asks the manager to scroll to the group; collapsing does not scroll.
        if (holder.isExpanded())
        {
            holder.indicator.setExpanded(false, animate);
            holder.expandableManager.collapseGroup(position);
        }
        else
        {
            holder.indicator.setExpanded(true, animate);
            holder.expandableManager.expandGroup(position);
            holder.expandableManager.scrollToGroup(position, 3000);
        }
    }

}
