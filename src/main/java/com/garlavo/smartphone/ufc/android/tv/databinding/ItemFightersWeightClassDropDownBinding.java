/*
 * Declares a binding with @Bindable UIWeightClassDropDown and DataBindingListener fields and two
 * public views, the label TextView and a ShadowOverlayContainer, which a subclass maps from its
 * layout, passes to the constructor and fills from weightClass.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.leanback.widget.ShadowOverlayContainer;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIWeightClassDropDown;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemFightersWeightClassDropDownBinding extends ViewDataBinding {
    @Bindable
    protected UIWeightClassDropDown weightClass;
    @Bindable
    protected DataBindingListener listener;
    @NonNull
    public final TextView label;
    @NonNull
    public final ShadowOverlayContainer container;

    protected ItemFightersWeightClassDropDownBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
        , TextView label
        , ShadowOverlayContainer container
        ) {
        super(bindingComponent, root, localFieldCount);
        this.label = label;
        this.container = container;
    }
}
