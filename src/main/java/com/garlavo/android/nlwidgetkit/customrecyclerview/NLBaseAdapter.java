/*
 * Base adapter that keeps a map of image views to URLs whose loading is put off.
 * flushPendingImages loads all of them, and any change to the adapter's data drops them. While
 * attached to a RecyclerView, it watches its own notify calls through one internal observer.
 * Attaching registers that observer at most once, and detaching unregisters it and empties the
 * map.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageViewAware;

import java.util.Map;

public abstract class NLBaseAdapter<C extends NLBaseViewHolder>
        extends RecyclerView.Adapter<NLBaseViewHolder> implements INLAdapter {

    private boolean enabled;

    /**
     * Holds dataObserver while it is registered and null otherwise, so repeated registerObserver
     * calls add it once and unregisterObserver removes it only if present.
     */
    private RecyclerView.AdapterDataObserver registeredObserver;

    /**
     * Any notify call on this adapter, whatever its range, empties the pending map before it can
     * be flushed.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            clearPendingImages();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            clearPendingImages();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            clearPendingImages();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            clearPendingImages();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            clearPendingImages();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            clearPendingImages();
        }
    };

    /**
     * Keyed by view, so queuing a second URL for the same view replaces the first;
     * flushPendingImages loads whatever remains.
     */
    private ArrayMap<NLImageViewAware, String> pendingImages = new ArrayMap<>();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        registerObserver();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterObserver();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void flushPendingImages() {
        if (pendingImages == null || pendingImages.isEmpty())
            return;

        for (Map.Entry<NLImageViewAware, String> entry : pendingImages.entrySet()) {
            if (entry == null)
                continue;

            NLImageViewAware imageViewAware = entry.getKey();
            String url = entry.getValue();
            imageViewAware.loadImage(url);
        }

        // Cleared after the loop so each queued load runs once per flush.
        pendingImages.clear();
    }

    public void registerObserver() {
        if (registeredObserver == null) {
            registeredObserver = dataObserver;
            registerAdapterDataObserver(registeredObserver);
        }
    }

    @Override
    public void unregisterObserver() {
        if (registeredObserver != null) {
            unregisterAdapterDataObserver(registeredObserver);
            registeredObserver = null;
        }

        // Pending loads are dropped even when no observer was registered.
        pendingImages.clear();
    }

    protected void clearPendingImages() {
        pendingImages.clear();
    }
}
