/*
 * Flips its holder's expanded flag on each click after reporting the old value to the listener,
 * then redraws the arrow. holder must be set before any click.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    PromoRelatedVideosNavigationHolder holder;
    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onNavigationChanged(holder.expanded);
        }
        holder.expanded = !holder.expanded;
        holder.updateArrow();

    }
}
