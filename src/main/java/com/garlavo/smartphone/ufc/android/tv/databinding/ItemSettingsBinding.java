/*
 * Declares the bindable listener and UISettingItem for a settings row, plus the row's icon, title
 * and description views. The concrete binding supplies these views from the inflated layout and
 * writes the item's values into them.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISettingItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemSettingsBinding extends ViewDataBinding {

    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected UISettingItem item;

    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView descriptionText;

    /**
     * The three views are set once here and never replaced, so they stay valid for the life of the
     * binding.
     */
    protected ItemSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView icon
        , TextView titleText
        , TextView descriptionText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

}
