/*
 * Declares the views and bindable inputs for a category drop-down item: a FightPassCategoryItem
 * that supplies the title, and a DataBindingListener for clicks. A subclass passes in the title
 * text view and the ShadowOverlayContainer root, in that order. The two @Bindable fields are
 * protected and get generated variable ids.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.leanback.widget.ShadowOverlayContainer;
import android.view.View;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemCategoryDropDownBinding extends ViewDataBinding {

    @NonNull
    public final ShadowOverlayContainer container;
    @NonNull
    public final TextView titleText;
    @Bindable
    protected FightPassCategoryItem category;
    @Bindable
    protected DataBindingListener listener;

    /**
     * The title view comes before the container, which is the reverse of the field declaration
     * order. A subclass must pass its views in this order.
     */
    protected ItemCategoryDropDownBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , ShadowOverlayContainer container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.container = container;
    }
}
