/*
 * Shows the cast queue as a list of single-text rows and keeps it in step with a queue data
 * provider. The provider is picked in onStart: the one from the cast manager given through
 * setCastManager, or otherwise the shared provider instance. The fragment listens to that provider
 * until onStop. Every change report redraws the whole list. The adapter reads the provider on
 * every bind rather than keeping its own copy of the queue.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;

/**
 * The cast queue: one row per queued item (its title, the playing one marked); a tap jumps the
 * receiver to that item. The list follows the queue as the receiver reports changes.
 */
public class QueueListViewFragment extends Fragment implements NLQueueDataProvider.OnQueueDataChangedListener {

    /**
     * Optional, and read only in onStart, so it must be set before the fragment starts for its
     * provider to be used.
     */
    private NLCastManager castManager;
    /**
     * Null until onStart, and it can stay null if the lookup finds none, in which case the list
     * has no rows.
     */
    private NLQueueDataProvider provider;
    private final QueueAdapter adapter = new QueueAdapter();

    public void setCastManager(NLCastManager castManager) {
        this.castManager = castManager;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with no layout file; the adapter field survives view
        // re-creation within the same fragment.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up again on every start, so a cast manager set later is picked up on the next
        // start.
        provider = castManager != null ? castManager.getQueueDataProvider() : NLQueueDataProvider.getInstance(requireContext());
        if (provider != null) provider.setQueueDataChangedListener(this);
        // Changes that happened while stopped were not heard, so every row is rebound on start.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Clears the listener set in onStart so the provider stops calling into a stopped
        // fragment.
        if (provider != null) provider.setQueueDataChangedListener(null);
        super.onStop();
    }

    @Override
    public void onQueueDataChanged() {
        // The report does not say which items changed, so every row is rebound.
        adapter.notifyDataSetChanged();
    }

    private class QueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Zero rows while there is no provider, so onBindViewHolder, which uses provider
            // without a check, is only reached when there is one.
            return provider == null ? 0 : provider.getQueueSize();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The platform's one-line row layout, whose root is the TextView that onBindViewHolder
            // casts to.
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The item may be null; the title stays null then, and the row shows empty text.
            final MediaQueueItem item = provider.getItemAt(position);
            String title = null;
            if (item != null && item.getMedia() != null && item.getMedia().getMetadata() != null) {
                title = item.getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE);
            }
            // A null item is never marked as playing; the playing row gets a marker before its
            // title.
            boolean playing = item != null && item.getItemId() == provider.getCurrentItemId();
            ((TextView) holder.itemView).setText((playing ? "\u25B6 " : "") + (title == null ? "" : title));
            // The listener is set again on each bind, so a recycled row jumps to the item it shows
            // now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a row whose item was null does nothing.
                    if (item != null) provider.jumpToItem(v, item);
                }
            });
        }
    }
}
