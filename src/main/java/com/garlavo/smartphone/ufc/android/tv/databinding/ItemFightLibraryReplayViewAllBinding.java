package com.garlavo.smartphone.ufc.android.tv.databinding;

import android.databinding.Bindable;
import android.view.View;

/**
 * Holds only mItem and mListener. The subclass keeps its views privately, so this constructor
 * takes no view arguments.
 */
public abstract class ItemFightLibraryReplayViewAllBinding extends android.databinding.ViewDataBinding {

    // variables
    @Bindable
    protected com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem mItem;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener mListener;

    protected ItemFightLibraryReplayViewAllBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
