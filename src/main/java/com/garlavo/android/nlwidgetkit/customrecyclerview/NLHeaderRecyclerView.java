/*
 * Wraps a RecyclerView adapter so that fixed header views come before its items and footer views
 * follow them, each held in one pre-built holder. NLHeaderRecyclerView installs the wrapper only
 * when it has at least one header or footer; otherwise it sets the adapter directly. HeaderAdapter
 * translates positions and view types between the combined list and the wrapped adapter. It
 * forwards lifecycle calls for non-fixed holders and relays the wrapped adapter's change
 * notifications with positions shifted past the headers.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView which is able to display a series of views above or below the adapter items.
 */
public class NLHeaderRecyclerView extends NLRecyclerView {
    /**
     * Header and footer lists read by setAdapter; null counts as empty.
     */
    private List<FixedHolder> headers;
    private List<FixedHolder> footers;

    /**
     * The adapter last passed to setAdapter, kept unwrapped even when a HeaderAdapter is
     * installed.
     */
    private Adapter adapter;

    public NLHeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLHeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // With no headers and no footers the caller's adapter is installed as is, so its positions
        // and view types reach RecyclerView unchanged.
        if ((this.headers == null || this.headers.isEmpty())
                && (this.footers == null || this.footers.isEmpty())) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderAdapter(adapter, headers, footers));
        }
    }

    /**
     * Marks header and footer holders so HeaderAdapter keeps recycle and window attach callbacks
     * from reaching the wrapped adapter.
     */
    private static class FixedHolder extends ViewHolder {

        protected FixedHolder(View itemView) {
            super(itemView);
        }

    }

    public static class HeaderAdapter extends Adapter {

        /**
         * Stands in for a null header or footer list, so counts and lookups need no null checks.
         */
        private final static List<FixedHolder> EMPTY_LIST = Collections.emptyList();

        /**
         * Wrapped adapter.
         */
        private final Adapter wrappedAdapter;

        /**
         * The headers.
         *
         * @see #getHeaderCount()
         */
        private final List<FixedHolder> headers;

        /**
         * The footers.
         *
         * @see #getFooterCount()
         */
        private final List<FixedHolder> footers;

        /**
         * The first view type past the header view types; footer view types start here.
         */
        private final int headerTypeLimit;

        /**
         * The first view type past the footer view types.
         */
        private final int footerTypeLimit;

        /**
         * The offset for the view types of the {@link #wrappedAdapter}.
         */
        private final int wrappedTypeOffset;

        /**
         * Construct a new header adapter for the given wrapped adapter, using the given headers
         * and footers.
         *
         * @param wrappedAdapter the wrapped adapter
         * @param headers        the header items
         * @param footers        the footer items
         */
        public HeaderAdapter(Adapter wrappedAdapter, List<FixedHolder> headers, List<FixedHolder> footers) {
            this.wrappedAdapter = wrappedAdapter;
            this.headers = headers == null ? EMPTY_LIST : headers;
            this.footers = footers == null ? EMPTY_LIST : footers;

            // View types are laid out from Integer.MIN_VALUE upward: headers first, then footers,
            // then the wrapped adapter's types shifted up by the total fixed count. With 2 headers
            // and 1 footer, header types are MIN_VALUE and MIN_VALUE+1 and headerTypeLimit is
            // MIN_VALUE+2. The footer type is MIN_VALUE+2, footerTypeLimit is MIN_VALUE+3, and
            // wrapped type 0 becomes 3.
            final int numHeaders = getHeaderCount();
            final int numFooters = getFooterCount();

            headerTypeLimit = Integer.MIN_VALUE + numHeaders;
            footerTypeLimit = headerTypeLimit + numFooters;
            wrappedTypeOffset = numHeaders + numFooters;
        }

        /**
         * Return the number of header items in this adapter.
         *
         * @return the number of header items
         */
        public int getHeaderCount() {
            return headers.size();
        }

        /**
         * Return the number of footer items in this adapter.
         *
         * @return the number of footer items
         */
        public int getFooterCount() {
            return footers.size();
        }

        @Override
        public int getItemCount() {
            if (wrappedAdapter != null) {
                return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
            } else {
                return getHeaderCount() + getFooterCount();
            }
        }

        @Override
        public int getItemViewType(int position) {
            final int numHeaders = getHeaderCount();
            // Position p below the header count gets type MIN_VALUE + p, which onCreateViewHolder
            // maps back to headers.get(p).
            if (position < numHeaders) {
                return position + Integer.MIN_VALUE;
            }

            position -= numHeaders;
            // numWrapped stays 0 without a wrapped adapter, so every position past the headers is
            // a footer. With 2 headers, 5 wrapped items and 1 footer, position 7 becomes 5 above
            // and fails the wrapped check. It then gives footer index 5 − 5 = 0, type
            // headerTypeLimit.
            int numWrapped = 0;
            if (wrappedAdapter != null) {
                numWrapped = wrappedAdapter.getItemCount();
                if (position < numWrapped) {
                    // Wrapped type t is reported as t + wrappedTypeOffset; onCreateViewHolder
                    // subtracts the offset again before delegating.
                    return wrappedAdapter.getItemViewType(position) + wrappedTypeOffset;
                }
            }

            // footer view types start right after the header view types
            return position - numWrapped + headerTypeLimit;
        }

        /**
         * Only wrapped items have IDs; header and footer positions return NO_ID.
         */
        @Override
        public long getItemId(int position) {
            if (wrappedAdapter != null) {
                final int numHeaders = getHeaderCount();
                if (position >= numHeaders) {
                    final int adapterPosition = position - numHeaders;
                    if (adapterPosition < wrappedAdapter.getItemCount()) {
                        return wrappedAdapter.getItemId(adapterPosition);
                    }
                }
            }

            return NO_ID;
        }

        /**
         * Types are told apart by range: below headerTypeLimit is a header, below footerTypeLimit
         * a footer, anything else a wrapped type. Fixed types return the stored holder itself
         * rather than a new one.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType < headerTypeLimit) {
                return headers.get(viewType - Integer.MIN_VALUE);
            } else if (viewType < footerTypeLimit) {
                // Footer index is the type minus headerTypeLimit, so headerTypeLimit itself
                // selects footer 0.
                return footers.get(viewType - headerTypeLimit);
            } else {
                return wrappedAdapter.onCreateViewHolder(parent, viewType - wrappedTypeOffset);
            }
        }

        /**
         * Header and footer holders are never bound; their views are shown as given. Wrapped
         * positions are shifted down by the header count, so with 2 headers position 2 binds
         * wrapped item 0.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            if (wrappedAdapter != null) {
                final int numHeaders = getHeaderCount();
                if (position >= numHeaders) {
                    final int adapterPosition = position - numHeaders;
                    if (adapterPosition < wrappedAdapter.getItemCount()) {
                        wrappedAdapter.onBindViewHolder(viewHolder, adapterPosition);
                    }
                }
            }
        }

        /**
         * Passes the stable-ID flag down, since getItemId returns the wrapped adapter's IDs.
         */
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

        /**
         * The instanceof check keeps header and footer holders, which the wrapped adapter never
         * created, out of its callbacks.
         */
        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (wrappedAdapter != null && !(holder instanceof FixedHolder)) {
                wrappedAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (wrappedAdapter != null && !(holder instanceof FixedHolder)) {
                wrappedAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (wrappedAdapter != null && !(holder instanceof FixedHolder)) {
                wrappedAdapter.onViewDetachedFromWindow(holder);
            }
        }

        /**
         * Passes the wrapped adapter's notify calls on to this adapter's observers, with their
         * positions offset by the header count.
         */
        private final AdapterDataObserver wrappedObserver = new AdapterDataObserver() {
            // A full change in the wrapped adapter becomes a full change of the combined list,
            // headers and footers included.
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            // Ranges move down by the header count; with 2 headers, a change to wrapped items 0 to
            // 2 is reported as positions 2 to 4.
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

            // Both positions are shifted by the header count and reported through notifyItemMoved.
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        };

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // With the first observer, wrappedObserver is registered on the wrapped adapter, so its
            // notify calls reach the list with positions offset by the header count.
            if (wrappedAdapter != null && !hasObservers()) {
                wrappedAdapter.registerAdapterDataObserver(wrappedObserver);
            }
            super.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            super.unregisterAdapterDataObserver(observer);
            // Once the last observer is gone the relay is removed from the wrapped adapter,
            // matching the registration made for the first observer.
            if (wrappedAdapter != null && !hasObservers()) {
                wrappedAdapter.unregisterAdapterDataObserver(wrappedObserver);
            }
        }

    }
}
