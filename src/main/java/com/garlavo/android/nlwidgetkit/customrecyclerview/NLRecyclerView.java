/*
 * Ties an INLAdapter to scrolling only while the view is attached to a window. A scroll listener
 * added in onAttachedToWindow enables the adapter when scrolling goes idle and disables it
 * otherwise. onDetachedFromWindow removes that listener and calls the adapter's
 * unregisterObserver. Style attributes are read once in the constructor, with recyclerViewStyle as
 * the default style attribute.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.R;

/**
 * A RecyclerView that reads its hasFixedSize style attribute and passes the scroll state to an
 * {@link INLAdapter}, flushing its pending images when scrolling stops.
 */
public class NLRecyclerView extends RecyclerView {

    /**
     * The listener added on each attach, kept so that detach removes that same instance.
     */
    private OnScrollListener scrollListener;

    public NLRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.recyclerViewStyle);
    }

    public NLRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        readStyleAttributes(context, attrs, defStyle);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLRecyclerView, defStyle, 0);
        // Without the attribute the current hasFixedSize value is kept.
        setHasFixedSize(a.getBoolean(R.styleable.NLRecyclerView_hasFixedSize, hasFixedSize()));
        a.recycle();
    }

    private void addScrollListener() {
        addOnScrollListener(scrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!(getAdapter() instanceof INLAdapter))
                    return;

                ((INLAdapter) getAdapter()).setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);
                // Flushing follows setEnabled(true), so queued images load only once scrolling has
                // stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((INLAdapter) getAdapter()).flushPendingImages();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding on attach and removing on detach keeps one listener for each period the view is
        // attached.
        addScrollListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(scrollListener);

        if (getAdapter() instanceof INLAdapter) {
            ((INLAdapter) getAdapter()).unregisterObserver();
        }
    }
}
