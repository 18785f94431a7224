/*
 * Adds paging to the header list. When paging is enabled and an indicator view is set, the
 * caller's adapter is wrapped in IndicatorAdapter, which appends the indicator as a final row
 * while hasMore is true. Scrolling near the end, or clicking the indicator, sets loading and calls
 * the OnPagingRequestedListener. No further request is made until the caller calls
 * setLoading(false), and the caller reports through setMore whether more items remain. Grid span
 * counts are sized from a columnWidth attribute.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.android.nlwidgetkit.R;

public class NLPagingRecyclerView extends NLHeaderRecyclerView implements INLPagingLayout {

    /**
     * Column width in pixels from android:columnWidth, or -1 when the attribute is absent; only
     * positive values change the grid span count.
     */
    private int columnWidth;
    private boolean pagingEnabled;
    private boolean loading;
    private boolean hasMore;
    /**
     * How close, in items, the last visible child must be to the end before scrolling requests a
     * page; never negative.
     */
    private int pagingTrigger;

    /**
     * setOnScrollListener only stores a listener here, so pagingScrollListener stays installed and
     * paging checks keep running.
     */
    private RecyclerView.OnScrollListener externalScrollListener;
    private final OnScrollListener pagingScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (externalScrollListener != null)
                externalScrollListener.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Every scroll step checks whether a page is due before the external listener sees the
            // event.
            maybeRequestPage(false);

            if (externalScrollListener != null)
                externalScrollListener.onScrolled(recyclerView, dx, dy);
        }
    };

    private RecyclerView.Adapter innerAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private View indicator;
    /**
     * Layout id waiting to be inflated once a layout manager exists; 0 when none is pending.
     */
    private int indicatorResId;

    private OnPagingRequestedListener pagingListener;

    public NLPagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NLPagingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        super.setOnScrollListener(pagingScrollListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null)
            return;

        TypedArray a;
        a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
        columnWidth = a.getDimensionPixelSize(0, -1);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.NLPagingRecyclerView, 0, 0);
        setPagingEnabled(a.getBoolean(R.styleable.NLPagingRecyclerView_pagingEnabled, pagingEnabled));
        setTrigger(a.getInteger(R.styleable.NLPagingRecyclerView_pagingTrigger, pagingTrigger));
        setIndicator(a.getResourceId(R.styleable.NLPagingRecyclerView_pagingIndicator, 0));
        a.recycle();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;

        updateAdapter(true);
    }

    @Override
    public void setLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        this.layoutManager = layoutManager;
        // Inflates an indicator whose resource id was set before any layout manager existed.
        if (indicator == null) {
            setIndicator(indicatorResId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (columnWidth > 0 && layoutManager instanceof GridLayoutManager) {
            // Span count is how many whole columns fit, at least 1; a measured width of 1080 with
            // a columnWidth of 300 gives 3 spans.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The stored listener is called from pagingScrollListener, which keeps RecyclerView's own
        // single listener slot.
        externalScrollListener = listener;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        if (this.pagingEnabled != pagingEnabled) {
            this.pagingEnabled = pagingEnabled;
            updateAdapter(false);
        }
    }

    public void setTrigger(int trigger) {
        pagingTrigger = Math.max(trigger, 0);
    }

    public int getTrigger() {
        return pagingTrigger;
    }

    public void setIndicator(int resId) {
        indicatorResId = Math.max(resId, 0);

        // Without a layout manager only the id is kept, and setLayoutManager inflates it later.
        // Inflating with this view as parent but not attaching gives the indicator layout params
        // from this view.
        if (indicatorResId != 0 && getLayoutManager() != null) {
            setIndicator(LayoutInflater.from(getContext()).inflate(indicatorResId, this, false));
        }
    }

    public void setIndicator(View indicator) {
        // Clearing the pending id means a resource given earlier is no longer inflated later, even
        // when the view passed here is null.
        indicatorResId = 0;

        if (this.indicator != indicator) {
            if (this.indicator != null) {
                this.indicator.setOnClickListener(null);
            }

            this.indicator = indicator;

            if (this.indicator != null) {
                ViewGroup.LayoutParams lp = this.indicator.getLayoutParams();
                if (lp != null) {
                    // RecyclerView item views need RecyclerView.LayoutParams, so params of another
                    // type are converted and missing ones get the defaults.
                    if (!checkLayoutParams(lp)) {
                        this.indicator.setLayoutParams(generateLayoutParams(lp));
                    }
                } else {
                    this.indicator.setLayoutParams(generateDefaultLayoutParams());
                }

                this.indicator.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click forces a request, skipping the distance check but still subject
                        // to pagingEnabled, hasMore and loading.
                        maybeRequestPage(true);
                    }
                });
            }

            updateAdapter(false);
        }
    }

    public View getIndicator() {
        return indicator;
    }

    public void setOnPagingRequestedListener(OnPagingRequestedListener pagingListener) {
        this.pagingListener = pagingListener;
    }

    public void setMore(boolean more) {
        if (hasMore != more) {
            hasMore = more;

            // Only IndicatorAdapter's item count depends on hasMore, so only it needs a full
            // refresh to add or drop the indicator row.
            Adapter adapter = getAdapter();
            if (adapter instanceof IndicatorAdapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setLoading(boolean loading) {
        // The caller sets this back to false when a page finishes; until then maybeRequestPage
        // requests nothing.
        this.loading = loading;
    }

    /**
     * The adapter is wrapped only when paging is on and both an indicator and an adapter exist.
     * Each call builds a new IndicatorAdapter, so a wrapped adapter is always reinstalled, while
     * an unwrapped one is reinstalled only when force is set or it differs from the current one.
     */
    private void updateAdapter(boolean force) {
        Adapter adapter = innerAdapter;
        if (pagingEnabled) {
            View indicator = this.indicator;
            if (indicator != null && adapter != null) {
                adapter = new IndicatorAdapter(adapter, indicator);
            }
        }

        if (force || adapter != getAdapter()) {
            super.setAdapter(adapter);
        }
    }

    /**
     * Without force, the distance is the inner adapter's item count minus the adapter position of
     * the last laid-out child. With 20 items, the last child at position 17 and a trigger of 5,
     * the distance 3 is within the trigger and a page is requested.
     */
    private void maybeRequestPage(boolean force) {
        if (!pagingEnabled || !hasMore || loading)
            return;

        if (!force) {
            Adapter adapter = innerAdapter;
            if (adapter != null) {
                int itemCount = adapter.getItemCount();
                int childCount = getChildCount();

                if (itemCount != 0 && childCount != 0) {
                    View lastChild = getChildAt(childCount - 1);
                    int lastIndex = itemCount - getChildAdapterPosition(lastChild);
                    force = lastIndex <= pagingTrigger;
                }
            }
        }

        if (force) {
            // Set before the listener runs, so further scroll events make no request until
            // setLoading(false).
            loading = true;

            if (pagingListener != null) {
                pagingListener.onPagingRequested();
            }
        }
    }

    /**
     * Appends the indicator row after the wrapped items while hasMore is true and forwards
     * everything else to the wrapped adapter. Positions need no shift because the extra row is
     * last.
     */
    private class IndicatorAdapter extends NLBaseAdapter implements NLRecyclerViewFastScroller.BubbleTextGetter {

        private final Adapter wrappedAdapter;
        private final IndicatorHolder indicatorHolder;

        public IndicatorAdapter(Adapter wrappedAdapter, View indicator) {
            this.wrappedAdapter = wrappedAdapter;
            indicatorHolder = new IndicatorHolder(indicator);
        }

        /**
         * These empty overrides do two things: NLBaseAdapter's own observer is never registered on
         * this wrapper, and unregisterObserver no longer clears its pending map.
         */
        @Override
        public void registerObserver() {
        }

        @Override
        public void unregisterObserver() {
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (wrappedAdapter instanceof INLAdapter) {
                ((INLAdapter) wrappedAdapter).setEnabled(enabled);
            }
        }

        @Override
        public void flushPendingImages() {
            if (wrappedAdapter instanceof INLAdapter) {
                ((INLAdapter) wrappedAdapter).flushPendingImages();
            }
        }

        @Override
        public int getItemCount() {
            return hasMore ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Wrapped types are shifted up by 1 and onCreateViewHolder subtracts 1 again, so
            // wrapped type 0 is reported as 1; Integer.MIN_VALUE marks the indicator row.
            return position < wrappedAdapter.getItemCount()
                    ? wrappedAdapter.getItemViewType(position) + 1
                    : Integer.MIN_VALUE;
        }

        @Override
        public long getItemId(int position) {
            return position < wrappedAdapter.getItemCount()
                    ? wrappedAdapter.getItemId(position)
                    : NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType != Integer.MIN_VALUE
                    ? wrappedAdapter.onCreateViewHolder(parent, viewType - 1)
                    : indicatorHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // The indicator holder is never bound, and wrapped positions equal these positions
            // because the indicator comes last.
            if (viewHolder != indicatorHolder) {
                wrappedAdapter.onBindViewHolder(viewHolder, position);
            }
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
            if (wrappedAdapter != null) {
                wrappedAdapter.setHasStableIds(hasStableIds);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null) {
                wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (wrappedAdapter != null && holder != indicatorHolder) {
                wrappedAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (wrappedAdapter != null && holder != indicatorHolder) {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (wrappedAdapter != null && holder != indicatorHolder) {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        /**
         * The RecyclerView's observer is also registered directly on a wrapped adapter that is not
         * an INLAdapter, so that adapter's notify calls reach the list with unchanged positions.
         * For an INLAdapter, only this wrapper's own notify calls are observed.
         */
        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            if (wrappedAdapter != null && !(wrappedAdapter instanceof INLAdapter)) {
                wrappedAdapter.registerAdapterDataObserver(observer);
            }
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (wrappedAdapter != null && !(wrappedAdapter instanceof INLAdapter)) {
                wrappedAdapter.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public String getBubbleText(int position) {
            if (wrappedAdapter != null && wrappedAdapter instanceof NLRecyclerViewFastScroller.BubbleTextGetter) {
                return ((NLRecyclerViewFastScroller.BubbleTextGetter) wrappedAdapter).getBubbleText(position);
            }

            return null;
        }
    }

    private static class IndicatorHolder extends ViewHolder {

        public IndicatorHolder(View itemView) {
            super(itemView);
        }
    }
}
