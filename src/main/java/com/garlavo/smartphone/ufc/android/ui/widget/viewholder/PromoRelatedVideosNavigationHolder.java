/*
 * Holds the expand/collapse state and arrow of a promo video list's navigation row. The
 * package-level click listener flips the state and then calls updateArrow().
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.garlavo.smartphone.ufc.android.R;

public class PromoRelatedVideosNavigationHolder extends BaseRecyclerViewHolder {

    private ImageView arrowView;
    boolean expanded;
    OnVideoNavigationClickListener listener;

    /**
     * Shows the up arrow while expanded and the down arrow while collapsed.
     */
    final void updateArrow() {
        arrowView.setImageResource(expanded
                ? R.drawable.icon_promo_videos_arrow_up
                : R.drawable.icon_promo_videos_arrow_down);
    }

    protected PromoRelatedVideosNavigationHolder(View itemView, ImageView arrowView) {
        super(itemView);
        this.arrowView = arrowView;
    }

    public interface OnVideoNavigationClickListener {
        void onNavigationChanged(boolean expanded);
    }
}
