/*
 * Declares the bindable listener and UISettingPreferenceItem for a selectable preference row, with
 * its icon, inner layout and title views. setItem is abstract so code holding this base type can
 * supply the item; the concrete binding then restyles the row from the item's selected state.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISettingPreferenceItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemSettingsPrefenceBinding extends ViewDataBinding {

    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected UISettingPreferenceItem item;

    @NonNull
    public final ImageView icon;
    /**
     * This layout is captured by id but no expression binds to it, so it is only exposed for
     * callers.
     */
    @NonNull
    public final RelativeLayout preferenceItemLayout;
    @NonNull
    public final TextView titleText;

    protected ItemSettingsPrefenceBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView icon
        , RelativeLayout preferenceItemLayout
        , TextView titleText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.preferenceItemLayout = preferenceItemLayout;
        this.titleText = titleText;
    }

    /**
     * The concrete binding implements this by storing the item, marking it dirty and requesting a
     * rebind.
     */
    public abstract void setItem(@Nullable UISettingPreferenceItem Item);

}
