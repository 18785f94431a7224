/*
 * Declares the bindable listener and FightPassViewAllItem for a view-all bouts row whose root is a
 * TVCommonRecyclerItemView. Subclasses pass that view in through the constructor and bind the item
 * and the listener against it.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassViewAllItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemViewAllBoutsBinding extends ViewDataBinding {

    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected FightPassViewAllItem item;

    /**
     * The constructor assigns this once and never replaces it, so it stays valid for the life of
     * the binding.
     */
    @NonNull
    public final TVCommonRecyclerItemView itemView;

    protected ItemViewAllBoutsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TVCommonRecyclerItemView itemView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.itemView = itemView;
    }

}
