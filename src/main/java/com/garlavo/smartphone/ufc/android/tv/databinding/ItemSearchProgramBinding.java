/*
 * Declares the bindable listener and item that a search-program row binds against. The layout
 * exposes no named child views, so the constructor only forwards the root and field count to
 * ViewDataBinding.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemSearchProgramBinding extends ViewDataBinding {

    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected BaseFightPassItem item;

    protected ItemSearchProgramBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }

}
