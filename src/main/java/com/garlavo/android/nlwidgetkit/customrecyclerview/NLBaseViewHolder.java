package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Holder base type that NLBaseAdapter is parameterised on.
 */
public abstract class NLBaseViewHolder extends RecyclerView.ViewHolder {

    protected NLBaseViewHolder() {
        super(null);
    }
}
