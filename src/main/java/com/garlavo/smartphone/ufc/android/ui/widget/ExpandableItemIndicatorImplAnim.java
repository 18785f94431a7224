/*
 * Lollipop-and-later indicator that inflates the shared indicator layout into the host and swaps
 * its ImageView between arrow drawables. It plays a transition when asked to animate.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garlavo.smartphone.ufc.android.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {

    private ImageView imageView;

    @Override
    public void bind(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator delegate) {
        // With attachToRoot true the returned root is the host itself, so the lookup searches the
        // freshly inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.comp_expandable_recycler_view_indicator, delegate, true);
        imageView = (ImageView) root.findViewById(R.id.image_view);
    }

    @Override
    public void setExpanded(boolean isExpanded, boolean isAnimated) {
        // The animated path sets a transition drawable and starts it through Animatable, so both
        // transition resources must be animatable drawables. The static path shows only the end
        // icon.
        if(isAnimated) {
            if(isExpanded){
                imageView.setImageResource(R.drawable.ic_expand_more_to_expand_less);
            }else {
                imageView.setImageResource(R.drawable.ic_expand_less_to_expand_more);
            }
            ((Animatable) imageView.getDrawable()).start();
        } else{
            if(isExpanded){
                imageView.setImageResource(R.drawable.ic_expand_less_vector);
            }else {
                imageView.setImageResource(R.drawable.ic_expand_more_vector);
            }
        }
    }
}
