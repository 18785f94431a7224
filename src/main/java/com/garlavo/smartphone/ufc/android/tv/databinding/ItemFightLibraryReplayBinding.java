package com.garlavo.smartphone.ufc.android.tv.databinding;

import android.databinding.Bindable;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Base for a one-view replay item bound to a BaseFightPassItem. The view reference is final; mItem
 * and mListener are written by the subclass setters.
 */
public abstract class ItemFightLibraryReplayBinding extends android.databinding.ViewDataBinding {

    // views
    @NonNull
    public final com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView itemView;

    // variables
    @Bindable
    protected com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem mItem;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener mListener;

    protected ItemFightLibraryReplayBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView itemView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.itemView = itemView;
    }
}
