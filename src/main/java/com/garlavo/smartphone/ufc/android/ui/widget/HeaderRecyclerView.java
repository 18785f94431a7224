/*
 * Extends CustomRecyclerView so that fixed header views come before the adapter's items, by
 * wrapping the given adapter in HeaderAdapter whenever any header or footer exists. setAdapter
 * keeps the caller's adapter so that addHeader can rebuild the wrapper with the longer list.
 * HeaderAdapter lays positions out as headers, then wrapped items, then footers. It gives each
 * fixed view its own view type at the very bottom of the int range, and shifts the wrapped
 * adapter's types and notification positions to make room.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HeaderRecyclerView extends CustomRecyclerView {

    /**
     * The unwrapped adapter as passed in; addHeader rewraps this one and never the current
     * wrapper, so wrappers are not nested.
     */
    private RecyclerView.Adapter originalAdapter;
    private List<FixedHolder> headers;
    private List<FixedHolder> footers;

    public HeaderRecyclerView(Context context) {
        super(context);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        originalAdapter = adapter;

        // With no headers or footers the adapter is installed bare. Otherwise the wrapper receives
        // these same list objects, not copies.
        adapter = (headers == null || headers.isEmpty()) &&
                (footers == null || footers.isEmpty()) ? adapter : new HeaderRecyclerView.HeaderAdapter(
                adapter,
                headers,
                footers
        );

        super.setAdapter(adapter);
    }

    public View addHeader(View head) {
        if (headers == null)
            headers = new ArrayList<>(2);

        headers.add(new FixedHolder(head));

        // The wrapper fixes its type limits from the header count at construction, so a new header
        // needs a fresh wrapper; with no adapter set yet, the next setAdapter call includes it.
        if (getAdapter() != null)
            setAdapter(originalAdapter);

        return head;
    }

    /**
     * Holder for a header or footer view; onCreateViewHolder hands back this same instance every
     * time, and the instanceof checks keep wrapped-adapter callbacks away from it.
     */
    private static class FixedHolder extends RecyclerView.ViewHolder {
        public FixedHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderAdapter extends RecyclerView.Adapter {

        private static final List<FixedHolder> EMPTY = Collections.emptyList();

        private final RecyclerView.Adapter wrappedAdapter;
        private final List<FixedHolder> headers;
        private final List<FixedHolder> footers;

        /**
         * Types below headerTypeLimit are headers, and types from it up to footerTypeLimit are
         * footers.
         */
        private final int headerTypeLimit;
        private final int footerTypeLimit;

        /**
         * Added to every wrapped view type. Example: with 2 headers and 1 footer, wrapped type 0
         * becomes 3, the headers take MIN_VALUE and MIN_VALUE+1, and the footer takes MIN_VALUE+2.
         */
        private final int wrappedTypeOffset;

        public HeaderAdapter(Adapter wrappedAdapter, List<FixedHolder> headers, List<FixedHolder> footers) {
            this.wrappedAdapter = wrappedAdapter;
            this.headers = headers == null ? EMPTY : headers;
            this.footers = footers == null ? EMPTY : footers;

            int hc = getHeaderCount();
            int fc = getFooterCount();

            headerTypeLimit = Integer.MIN_VALUE + hc;
            footerTypeLimit = headerTypeLimit + fc;

            wrappedTypeOffset = hc + fc;
        }

        public int getHeaderCount() {
            return headers.size();
        }

        public int getFooterCount() {
            return footers.size();
        }

        @Override
        public int getItemCount() {
            if (wrappedAdapter != null)
                return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
            return getHeaderCount() + getFooterCount();
        }

        @Override
        public int getItemViewType(int position) {
            int m = getHeaderCount();
            // The header at position p gets type MIN_VALUE+p, which onCreateViewHolder maps back
            // to headers.get(p).
            if (position < m)
                return Integer.MIN_VALUE + position;

            position -= m;
            m = 0;
            if (wrappedAdapter != null) {
                m = wrappedAdapter.getItemCount();
                if (position < m) {
                    return wrappedAdapter.getItemViewType(position) + wrappedTypeOffset;
                }
            }

            // Remaining positions are footers. Example: with 2 headers and 5 wrapped items,
            // position 7 becomes footer index 0, with type headerTypeLimit.
            return headerTypeLimit + position - m;
        }

        @Override
        public long getItemId(int position) {
            if (wrappedAdapter != null) {
                int hc = getHeaderCount();

                // Only wrapped positions have ids; headers and footers report NO_ID.
                if (position >= hc && position - hc < wrappedAdapter.getItemCount())
                    return wrappedAdapter.getItemId(position - hc);
            }

            return RecyclerView.NO_ID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns the stored header holder itself instead of inflating, so each fixed view has
            // exactly one holder.
            if (viewType < headerTypeLimit)
                return headers.get(viewType - Integer.MIN_VALUE);

            if (viewType < footerTypeLimit)
                return footers.get(viewType - headerTypeLimit);

            // Removing the offset hands the wrapped adapter its own type back.
            return wrappedAdapter.onCreateViewHolder(parent, viewType - wrappedTypeOffset);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Fixed views need no binding; only wrapped positions are forwarded, shifted back past
            // the headers.
            if (wrappedAdapter != null) {
                int hc = getHeaderCount();

                if (position >= hc && position - hc < wrappedAdapter.getItemCount())
                    wrappedAdapter.onBindViewHolder(holder, position - hc);
            }
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            // Mirrored onto the wrapped adapter so that both agree on stable ids.
            super.setHasStableIds(hasStableIds);

            if (wrappedAdapter != null)
                wrappedAdapter.setHasStableIds(hasStableIds);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null)
                wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (wrappedAdapter != null)
                wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Fixed holders were never created by the wrapped adapter, so its lifecycle callbacks
            // skip them.
            if (wrappedAdapter != null && !(holder instanceof FixedHolder))
                wrappedAdapter.onViewRecycled(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (wrappedAdapter != null && !(holder instanceof FixedHolder))
                wrappedAdapter.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (wrappedAdapter != null && !(holder instanceof FixedHolder))
                wrappedAdapter.onViewDetachedFromWindow(holder);
        }

        // Passes the wrapped adapter's notifications on to this adapter's observers, with their
        // positions shifted past the headers.
        private final AdapterDataObserver wrappedObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        };

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // With the first observer, wrappedObserver is registered on the wrapped adapter, so its
            // own change notifications reach the RecyclerView shifted past the headers.
            if (wrappedAdapter != null && !hasObservers())
                wrappedAdapter.registerAdapterDataObserver(wrappedObserver);

            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);

            // Once the last observer leaves, wrappedObserver is taken off the wrapped adapter,
            // which pairs with the registration made for the first observer.
            if (wrappedAdapter != null && !hasObservers())
                wrappedAdapter.unregisterAdapterDataObserver(wrappedObserver);
        }
    }

}
