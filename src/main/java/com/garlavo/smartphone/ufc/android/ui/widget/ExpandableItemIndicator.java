/*
 * Shows an expand/collapse arrow by delegating to an Impl chosen once at construction: the
 * animated variant on Lollipop and later, and the static one before that. The Impl inflates its
 * content into this frame in bind, and setExpanded simply forwards to it.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

public class ExpandableItemIndicator extends FrameLayout {

    private Impl impl;

    public ExpandableItemIndicator(Context context) {
        super(context);
        initImpl(context, null, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImpl(context, attrs, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImpl(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initImpl(context, attrs, defStyleAttr);
    }

    protected void initImpl(Context context, AttributeSet attrs, int defStyleAttr){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.impl = new ExpandableItemIndicatorImplAnim();
        }else {
            this.impl = new ExpandableItemIndicatorImplNoAnim();
        }
        this.impl.bind(context, attrs, defStyleAttr, this);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is saved and restored. The inflated child views are skipped.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    public void setExpanded(boolean isExpanded, boolean isAnimated){
        impl.setExpanded(isExpanded, isAnimated);
    }

    /**
     * initImpl calls bind before any setExpanded call can reach the Impl, and setExpanded relies
     * on the views that bind looked up.
     */
    abstract static class Impl{

        public abstract void bind(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator delegate);

        public abstract void setExpanded(boolean isExpanded, boolean isAnimated);


    }

}
