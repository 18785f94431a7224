/*
 * Base type for a "view all" tile in the fight library. It keeps no view references and only
 * declares the bindable FightPassLibraryItem and listener, which the subclass reads when the tile
 * is clicked.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import android.view.View;

public abstract class ItemFightLibraryReplayViewAllBinding extends androidx.databinding.ViewDataBinding {

    // variables
    @Bindable
    protected com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem mItem;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener mListener;

    protected ItemFightLibraryReplayViewAllBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
