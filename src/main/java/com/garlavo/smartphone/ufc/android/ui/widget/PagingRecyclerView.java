/*
 * Lists items and asks a listener for the next page when the last visible row comes within trigger
 * items of the end, or when the indicator row is clicked. When paging is on and an indicator
 * exists, the caller's adapter is wrapped in IndicatorAdapter, which appends the indicator as an
 * extra last row while more is true. A request sets loading, and no further request is made until
 * the caller calls setLoading(false).
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.smartphone.ufc.android.R;

/**
 * Intro: A {@link RecyclerView} subclass that requests the next page when the list is scrolled near its end.
 * <br />
 * Notes: Paging can be enabled or disabled, the trigger sets how close to the end of the list the request is made,
 * and the indicator (a layout resource ID or a View) is appended to the end of the list while more data is available.
 * Clicking the indicator also requests the next page.
 * <br />
 * Note: Although setOnScrollListener() is overridden, calling it simply sets a listener that is triggered after the listener that controls paging has done its work.
 * Responses are still forwarded to your listener.
 */
public class PagingRecyclerView extends HeaderRecyclerView implements PagingLayout {

    /**
     * The caller's adapter, kept unwrapped; the one handed to super may be an IndicatorAdapter
     * around it.
     */
    private Adapter adapter;
    /**
     * Pending indicator layout, inflated once a layout manager exists; 0 means there is none or a
     * View was set directly.
     */
    private int indicatorLayoutId;
    private View indicator;
    private boolean pagingEnabled;
    private LayoutManager layoutManager;
    private OnScrollListener scrollListener;
    private OnPagingRequestedListener pagingListener;
    /**
     * Distance in items from the end at which scrolling requests a page; never negative.
     */
    private int trigger;
    /**
     * Set when a request is made and cleared only through setLoading, which blocks further
     * requests in between.
     */
    private boolean loading;
    private boolean more;
    /**
     * Read from android:columnWidth; a value above 0 makes a GridLayoutManager's span count follow
     * the measured width.
     */
    private int columnWidth;
    private final RecyclerView.OnScrollListener internalScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Paging is checked before the caller's listener runs, so a request may already be
            // under way when that listener sees the scroll.
            maybeRequestPaging(false);
            if (scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };

    public PagingRecyclerView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PagingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PagingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // Registered through super because this class's own setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(internalScrollListener);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            // Stays -1 when the attribute is absent, which turns column fitting off; without attrs
            // the value stays 0, with the same effect.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();

            array = context.obtainStyledAttributes(attrs, R.styleable.PagingRecyclerView, 0, 0);
            // The current field values serve as defaults, so a missing attribute leaves paging off
            // and the trigger at 0; if no layout manager is set yet, setIndicator only stores the
            // ID for setLayoutManager to inflate later.
            setPagingEnabled(array.getBoolean(R.styleable.PagingRecyclerView_pagingEnabled, pagingEnabled));
            setTrigger(array.getInteger(R.styleable.PagingRecyclerView_pagingTrigger, trigger));
            setIndicator(array.getResourceId(R.styleable.PagingRecyclerView_pagingIndicator, 0));
            array.recycle();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        updateAdapter(true);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        this.layoutManager = layout;
        // A pending layout ID is inflated only now, because setIndicator(int) waits for a layout
        // manager before inflating.
        if (indicator == null) {
            setIndicator(indicatorLayoutId);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0 && layoutManager instanceof GridLayoutManager) {
            // Example: a measured width of 1080 with columnWidth 300 gives 3 spans, while 200
            // gives 0, which is raised to 1.
            int columns = Math.max(1, getMeasuredWidth() / columnWidth);
            ((GridLayoutManager) layoutManager).setSpanCount(columns);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setPagingEnabled(boolean enabled) {
        if (pagingEnabled != enabled) {
            pagingEnabled = enabled;
            updateAdapter(false);
        }
    }

    public void setTrigger(int trigger) {
        // Negative values become 0; at 0, scrolling requests only when the last child's position
        // reaches the wrapped item count, which only the indicator row does.
        this.trigger = Math.max(trigger, 0);
    }

    public int getTrigger() {
        return trigger;
    }

    public void setIndicator(int layoutId) {
        layoutId = Math.max(layoutId, 0);
        indicatorLayoutId = layoutId;
        // With ID 0 or no layout manager only the ID is stored, and any View that is already set
        // stays in place.
        if (layoutId != 0 && getLayoutManager() != null) {
            setIndicator(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
        }
    }

    public void setIndicator(View view) {
        // Clearing the stored ID stops setLayoutManager from replacing a View set here. The old
        // indicator's click listener is removed, and params are converted to this RecyclerView's
        // type when a layout manager is set.
        indicatorLayoutId = 0;
        if (indicator != view) {
            if (indicator != null) {
                indicator.setOnClickListener(null);
            }
            indicator = view;
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();

                if (getLayoutManager() == null) {
                    // The params are kept as they are; RecyclerView converts them when the row is added.
                } else if (params != null) {
                    if (!checkLayoutParams(params)) {
                        params = generateLayoutParams(params);
                        view.setLayoutParams(params);
                    }
                } else {
                    view.setLayoutParams(generateDefaultLayoutParams());
                }

                // A click skips the trigger distance, but the request is still refused while
                // paging is off, more is false or loading is set.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        maybeRequestPaging(true);
                    }
                });
            }
            // Builds a new wrapper around the new view, or drops the wrapper when the view is
            // null.
            updateAdapter(false);
        }
    }

    public View getIndicator() {
        return indicator;
    }

    public void setOnPagingRequestedListener(OnPagingRequestedListener listener) {
        pagingListener = listener;
    }

    public void setMore(boolean more) {
        if (this.more != more) {
            this.more = more;
            Adapter adapter = getAdapter();
            // Only the wrapper's item count depends on more, so only then is a refresh needed to
            // show or hide the indicator row.
            if (adapter instanceof IndicatorAdapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setLoading(boolean loading) {
        // Nothing is refreshed or requested here; clearing the flag only lets the next scroll or
        // click request again.
        this.loading = loading;
    }

    private void updateAdapter(boolean forced) {
        Adapter adapter = this.adapter;
        // Wrapping needs paging on, an indicator and an adapter; otherwise the caller's adapter,
        // or null, is used as it is.
        if (pagingEnabled && indicator != null && adapter != null) {
            adapter = new IndicatorAdapter(adapter, indicator);
        }
        // Each wrap creates a new IndicatorAdapter, so whenever wrapping applies the adapter is
        // replaced even when the call is not forced; unforced calls skip only when the plain
        // adapter is already set.
        if (forced || adapter != getAdapter()) {
            super.setAdapter(adapter);
        }
    }

    private void maybeRequestPaging(boolean forced) {
        if (pagingEnabled && more && !loading) {
            if (!forced && adapter != null) {
                int itemCount = adapter.getItemCount();
                int childCount = getChildCount();
                if (itemCount != 0 && childCount != 0) {
                    View view = getChildAt(childCount - 1);
                    // The position comes from the adapter set on the view, so the indicator row's
                    // position equals the wrapped item count. Example: with 20 items and trigger
                    // 3, a last child at position 17 gives 20 - 17 = 3, so a page is requested.
                    int index = getChildAdapterPosition(view);
                    forced = itemCount - index <= trigger;
                }
            }
            if (forced) {
                // Set before the listener runs, so scroll events that arrive while the listener
                // works cannot request again.
                loading = true;
                if (pagingListener != null) {
                    pagingListener.onPagingRequested();
                }
            }
        }
    }

    /**
     * Appends the indicator after the wrapped rows while more is true and forwards everything
     * else, including data observers, so the wrapped adapter's change notifications reach the
     * RecyclerView with unchanged positions.
     */
    private class IndicatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFastScroller.BubbleTextGetter {

        private final RecyclerView.Adapter wrappedAdapter;
        private final IndicatorHolder indicatorHolder;

        public IndicatorAdapter(RecyclerView.Adapter wrappedAdapter, View itemView) {
            this.wrappedAdapter = wrappedAdapter;
            indicatorHolder = new IndicatorHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return more ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Wrapped view types are shifted up by one so that Integer.MIN_VALUE stays free for
            // the indicator; a wrapped type of Integer.MAX_VALUE would wrap around to that same
            // value, so wrapped types must stay below it.
            return position < wrappedAdapter.getItemCount() ? wrappedAdapter.getItemViewType(position) + 1 : Integer.MIN_VALUE;
        }

        @Override
        public long getItemId(int position) {
            return position < wrappedAdapter.getItemCount() ? wrappedAdapter.getItemId(position) : RecyclerView.NO_ID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The one holder is returned every time, so the indicator view only ever fills a
            // single row.
            return viewType != Integer.MIN_VALUE ? wrappedAdapter.onCreateViewHolder(parent, viewType - 1) : indicatorHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder != indicatorHolder) {
                wrappedAdapter.onBindViewHolder(holder, position);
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
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (wrappedAdapter != null && holder != indicatorHolder) {
                wrappedAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            if (wrappedAdapter != null && holder != indicatorHolder) {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (wrappedAdapter != null && holder != indicatorHolder) {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.registerAdapterDataObserver(observer);
            if (wrappedAdapter != null) {
                wrappedAdapter.registerAdapterDataObserver(observer);
            }
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            if (wrappedAdapter != null) {
                wrappedAdapter.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public String getBubbleText(int pos) {
            if (wrappedAdapter != null && wrappedAdapter instanceof RecyclerViewFastScroller.BubbleTextGetter) {
                // The position is passed on unchanged, including the indicator's, which lies past
                // the wrapped adapter's items.
                return ((RecyclerViewFastScroller.BubbleTextGetter) wrappedAdapter).getBubbleText(pos);
            }
            return null;
        }

    }

    /**
     * Plain holder around the indicator view; the adapter recognizes it by identity.
     */
    private static class IndicatorHolder extends ViewHolder {

        public IndicatorHolder(View itemView) {
            super(itemView);
        }

    }

}
