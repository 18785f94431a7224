/*
 * Abstract RecyclerView view holder that only passes its item view to the base class.
 */
package com.garlavo.android.nlwidgetkit.customrecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class NLBaseViewHolder extends RecyclerView.ViewHolder {

    protected NLBaseViewHolder(View itemView) {
        super(itemView);
    }
}
