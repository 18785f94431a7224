/*
 * Holds the single text view of a filter group title and the bindable filter whose display name a
 * subclass writes into it.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

/**
 * Title row above a group of filter subcategories: the group name.
 */
public abstract class ItemFilterSubcategoriesTitleBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter filter;

    /**
     * The layout's root is the title view itself, so it is the only view passed in.
     */
    protected ItemFilterSubcategoriesTitleBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.TextView titleText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }
}
