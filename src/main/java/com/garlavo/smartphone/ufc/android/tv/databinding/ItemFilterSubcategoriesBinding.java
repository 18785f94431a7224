/*
 * Declares a binding with @Bindable DataBindingListener and UIFilter fields and two public views,
 * an ImageView icon and a TextView label, which a subclass maps from its layout, passes to the
 * constructor and binds from the filter.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemFilterSubcategoriesBinding extends ViewDataBinding {
    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected UIFilter filter;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView label;

    protected ItemFilterSubcategoriesBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
        , ImageView icon
        , TextView label
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.label = label;
    }
}
