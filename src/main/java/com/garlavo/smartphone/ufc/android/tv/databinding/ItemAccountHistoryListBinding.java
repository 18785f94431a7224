/*
 * Declares the typed text fields and the bindable purchase variable for an account history list
 * item. A subclass passes in the date and name views and fills them from the purchase.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.IPurchase;

public abstract class ItemAccountHistoryListBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView dateText;
    @NonNull
    public final AppCompatTextView nameText;
    @Bindable
    protected IPurchase purchase;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks. The date view comes
     * first, then the name view.
     */
    protected ItemAccountHistoryListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView dateText
        , AppCompatTextView nameText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateText = dateText;
        this.nameText = nameText;
    }
}
