/*
 * Pre-Lollipop indicator that inflates the same layout as the animated variant but always shows a
 * static icon.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garlavo.smartphone.ufc.android.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {

    private ImageView imageView;

    @Override
    public void bind(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator delegate) {
        View root = LayoutInflater.from(context).inflate(R.layout.comp_expandable_recycler_view_indicator, delegate, true);
        imageView = (ImageView) root.findViewById(R.id.image_view);
    }

    @Override
    public void setExpanded(boolean isExpanded, boolean isAnimated) {
        // isAnimated is ignored, and the icon changes at once.
        imageView.setImageResource(isExpanded ? R.drawable.icon_expand_item_less : R.drawable.icon_expand_item_more);
    }
}
