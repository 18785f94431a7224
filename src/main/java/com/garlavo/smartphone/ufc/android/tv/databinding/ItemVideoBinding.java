/*
 * Declares the bindable listener and NLSProgram for a video row whose root is a
 * TVCommonRecyclerItemView. The concrete binding fills that view from the program and forwards
 * clicks to the listener.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import android.view.View;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemVideoBinding extends ViewDataBinding {

    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected NLSProgram program;

    /**
     * The root view itself is this field, so the binding has no separate container.
     */
    @NonNull
    public final TVCommonRecyclerItemView itemView;

    protected ItemVideoBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TVCommonRecyclerItemView itemView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.itemView = itemView;
    }

}
