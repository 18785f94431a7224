/*
 * Declares a binding that owns one TVCommonRecyclerItemView plus a FightPassViewAllItem and a
 * DataBindingListener. A subclass stores these through its setters and reads them when binding and
 * handling clicks.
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

public abstract class ItemViewAllEventsBinding extends ViewDataBinding {
    @NonNull
    public final TVCommonRecyclerItemView recyclerItemView;
    /**
     * Both variables are protected so the implementing subclass can assign them in setters and
     * read them in executeBindings.
     */
    @Bindable
    protected FightPassViewAllItem item;
    @Bindable
    protected DataBindingListener listener;

    protected ItemViewAllEventsBinding(DataBindingComponent bindingComponent,
                                       View root,
                                       int localFieldCount,
                                       TVCommonRecyclerItemView recyclerItemView) {
        // localFieldCount goes straight to ViewDataBinding. The view is fixed here once, so the
        // field can be final.
        super(bindingComponent, root, localFieldCount);
        this.recyclerItemView = recyclerItemView;
    }
}
