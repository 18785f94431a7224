/*
 * Extends the content contract with a RecyclerView, the adapter set on it, and a full refresh of
 * that adapter.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import androidx.recyclerview.widget.RecyclerView;

interface RecyclerCompositeAware extends ContentCompositeAware {

    RecyclerView.Adapter getAdapter();

    RecyclerView getRecycler();

    void setAdapter(RecyclerView.Adapter adapter);

    void notifyDataSetChanged();
}
