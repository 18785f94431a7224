/*
 * Declares the views and bindable inputs for a shared drop-down item whose data is a
 * UIScheduleDropDown, paired with a DataBindingListener. A subclass passes in the title text view
 * and the ShadowOverlayContainer. The two m-prefixed @Bindable fields are protected, get generated
 * variable ids and hold the bound inputs.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.leanback.widget.ShadowOverlayContainer;
import android.view.View;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIScheduleDropDown;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemCommonDropDownBinding extends ViewDataBinding {

    @NonNull
    public final ShadowOverlayContainer container;
    @Bindable
    protected UIScheduleDropDown mDropDown;
    @Bindable
    protected DataBindingListener mListener;
    @NonNull
    public final TextView titleText;

    /**
     * The title view comes before the container, which differs from the field declaration order. A
     * subclass must pass its views in this order.
     */
    protected ItemCommonDropDownBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView titleText
        , ShadowOverlayContainer container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.container = container;
    }
}
