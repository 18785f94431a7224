/*
 * Declares a binding with @Bindable DataBindingListener and UIFilter fields and one public view, a
 * ShadowOverlayContainer, which a subclass maps from its layout and passes to the constructor
 * before filling its text views from the filter.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.leanback.widget.ShadowOverlayContainer;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemFilterCategoriesBinding extends ViewDataBinding {
    @Bindable
    protected DataBindingListener listener;
    @NonNull
    public final ShadowOverlayContainer container;
    @Bindable
    protected UIFilter filter;

    protected ItemFilterCategoriesBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
        , ShadowOverlayContainer container
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
    }
}
