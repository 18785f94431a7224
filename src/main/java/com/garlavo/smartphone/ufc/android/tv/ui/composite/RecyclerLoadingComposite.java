/*
 * Adds the loading and refresh behaviour of ContentLoadingComposite to a recycler composite, and
 * forwards every recycler call to that composite. It also finds a SwipeRefreshLayout that wraps
 * the RecyclerView directly, even when that layout is not the content view. If there is none, it
 * falls back to checking the content view as the base class does.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

public class RecyclerLoadingComposite extends ContentLoadingComposite implements RecyclerCompositeAware {

    private final RecyclerCompositeAware mRecyclerComposite;

    //<editor-fold desc="Constructors">
    public RecyclerLoadingComposite(View root) {
        this(root, null);
    }

    public RecyclerLoadingComposite(View root, LoadingCompositeCallback loadingCompositeCallback) {
        this(new RecyclerComposite(root), loadingCompositeCallback);
    }

    public RecyclerLoadingComposite(RecyclerCompositeAware recyclerComposite) {
        this(recyclerComposite, null);
    }

    public RecyclerLoadingComposite(RecyclerCompositeAware recyclerComposite, LoadingCompositeCallback loadingCompositeCallback) {
        super(recyclerComposite, loadingCompositeCallback);
        // Assigned only after super() returns, so findRefreshContainer cannot rely on it during
        // construction.
        mRecyclerComposite = recyclerComposite;
    }
    //</editor-fold>

    //<editor-fold desc="Resolve">
    @Override
    protected SwipeRefreshLayout findRefreshContainer(ContentCompositeAware contentComposite) {
        // Works from the argument rather than mRecyclerComposite because this first runs inside
        // the base constructor. The cast holds because every constructor here passes a
        // RecyclerCompositeAware.
        final View view = ((RecyclerCompositeAware) contentComposite).getRecycler();
        final ViewParent parent = view != null ? view.getParent() : null;

        // For example, a SwipeRefreshLayout holding the list becomes the refresh container here. A
        // RecyclerView without such a parent leaves the decision to the content-view check.
        return (parent instanceof SwipeRefreshLayout)
                ? (SwipeRefreshLayout) parent
                : super.findRefreshContainer(contentComposite);
    }
    //</editor-fold>

    //<editor-fold desc="Recycler">
    @Override
    public RecyclerView.Adapter getAdapter() {
        return mRecyclerComposite.getAdapter();
    }

    @Override
    public RecyclerView getRecycler() {
        return mRecyclerComposite.getRecycler();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerComposite.setAdapter(adapter);
    }

    @Override
    public void notifyDataSetChanged() {
        mRecyclerComposite.notifyDataSetChanged();
    }
    //</editor-fold>
}
