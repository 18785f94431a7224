/*
 * Base RecyclerView adapter that forwards Context and inflater access to a CommonAdapterDelegate,
 * so subclasses can inflate item layouts through getInflater. Its CommonViewHolder makes the whole
 * item view clickable and routes each click to an OnItemClickListener set on that holder, passing
 * both the holder and the clicked view. Holders whose item view implements Checkable can be
 * toggled through setChecked.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.garlavo.smartphone.ufc.android.tv.util.ForbidFastClickUtils;

public abstract class CommonRecyclerAdapter<Holder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<Holder>
        implements CommonAdapterAware {

    /**
     * Owns the Context and inflater state; every CommonAdapterAware method here only forwards to
     * it.
     */
    private final CommonAdapterDelegate mDelegate;

    //<editor-fold desc="Constructors">
    public CommonRecyclerAdapter() {
        mDelegate = new CommonAdapterDelegate();
    }

    public CommonRecyclerAdapter(Context context) {
        mDelegate = new CommonAdapterDelegate(context);
    }
    //</editor-fold>

    @Override
    public void setContext(Context context) {
        mDelegate.setContext(context);
    }

    @Override
    public Context getContext() {
        return mDelegate.getContext();
    }

    @Override
    public void setInflater(LayoutInflater inflater) {
        mDelegate.setInflater(inflater);
    }

    @Override
    public LayoutInflater getInflater() {
        return mDelegate.getInflater();
    }

    /**
     * Item holder that acts as the click listener of its own item view.
     */
    public static class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener mOnItemClickListener;

        public CommonViewHolder(View itemView) {
            super(itemView);
            // Every item view gets a click listener here, even if no OnItemClickListener is ever
            // set on the holder.
            itemView.setOnClickListener(this);
        }

        public CommonViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutRes) {
            // attachToRoot is false because RecyclerView adds the item view itself. The parent is
            // passed so that the layout params of the XML root are applied.
            this(inflater.inflate(layoutRes, parent, false));
        }

        public void setChecked(boolean checked) {
            // The call does nothing when the item view does not implement Checkable.
            if (itemView instanceof Checkable) {
                ((Checkable)itemView).setChecked(checked);
            }
        }

        public void setOnItemClickListener(OnItemClickListener l) {
            mOnItemClickListener = l;
        }

        @Override
        public void onClick(View v) {
            // The click is dropped when no listener is set, or when
            // ForbidFastClickUtils.checkDelay(600L) returns false.
            if (mOnItemClickListener != null && ForbidFastClickUtils.checkDelay(600L)) {
                mOnItemClickListener.onItemClick(this, v);
            }
        }
    }

    /**
     * Receives the clicked holder together with the view that was clicked, which is always the
     * holder's item view.
     */
    public interface OnItemClickListener {

        void onItemClick(CommonViewHolder holder, View view);
    }
}
