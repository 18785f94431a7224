/*
 * Content composite for a RecyclerView. The RecyclerView is the child with id list, or the root
 * itself when the root is a RecyclerView. When no view has id content, the RecyclerView serves as
 * the content view. The adapter is remembered across destroy and create, so every onCreate
 * attaches it to the RecyclerView that was just found.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.garlavo.smartphone.ufc.android.R;

public class RecyclerComposite extends ContentComposite implements RecyclerCompositeAware {

    /**
     * Not cleared in onDestroy, so it outlives any single RecyclerView lookup.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecycler;

    //<editor-fold desc="Constructors">
    public RecyclerComposite(View root) {
        super(root);
    }
    //</editor-fold>

    //<editor-fold desc="Life Cycle">
    @Override
    protected void onCreate(View root) {
        super.onCreate(root);
        mRecycler = findRecycler(root);
        // Re-attaches the remembered adapter to the RecyclerView just found. On the first
        // onCreate, which runs inside the base constructor, mAdapter is still null.
        setAdapterInternal(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecycler = null;
    }
    //</editor-fold>

    //<editor-fold desc="Resolve">
    @Override
    protected View findContent(View root) {
        View view = super.findContent(root);

        if (view == null) {
            // The RecyclerView then becomes the view that ContentComposite switches against the
            // empty view.
            view = findRecycler(root);
        }

        return view;
    }

    protected RecyclerView findRecycler(View root) {
        // A child with id list that is a RecyclerView wins. Otherwise a root that is a
        // RecyclerView is used. Any other case gives null, including a list child of the wrong
        // type.
        View view = root.findViewById(R.id.list);

        if (view instanceof RecyclerView) {
            view = (RecyclerView) view;
        }
        else if (root instanceof RecyclerView) {
            view = (RecyclerView) root;
        }
        else {
            view = null;
        }

        return (RecyclerView) view;
    }
    //</editor-fold>

    //<editor-fold desc="Recycler">
    @Override
    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public RecyclerView getRecycler() {
        return mRecycler;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        setAdapterInternal(adapter);
    }

    @Override
    public void notifyDataSetChanged() {
        // Does nothing when no adapter has been set.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setAdapterInternal(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Before any RecyclerView is found, the adapter is only stored; onCreate attaches it
        // later.
        if (mRecycler != null) {
            mRecycler.setAdapter(adapter);
        }
    }
    //</editor-fold>
}
