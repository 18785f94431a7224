/*
 * Declares the two @Bindable fields, a DataBindingListener and a BaseFightPassItem, for a card
 * binding that exposes no views; a subclass maps the views, sets these fields and binds them, and
 * the constructor only forwards localFieldCount to ViewDataBinding.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemFighterViewAllBinding extends ViewDataBinding {
    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected BaseFightPassItem item;

    protected ItemFighterViewAllBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
