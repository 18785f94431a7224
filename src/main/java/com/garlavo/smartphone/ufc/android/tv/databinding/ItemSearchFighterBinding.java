/*
 * Declares a search row that embeds a common fighter layout through a nested binding, and holds a
 * listener and the fighter in two forms for its implementing binding. The constructor stores the
 * nested binding and registers it with this one.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemSearchFighterBinding extends androidx.databinding.ViewDataBinding {

    /**
     * The binding of the included fighter layout; its views are reached through this field.
     */
    @NonNull
    public final ItemCommonFighterBinding commonFighter;
    /**
     * The fighter as an IFighter; uiFighter holds it as a UIFighter.
     */
    @Bindable
    protected IFighter fighter;
    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected UIFighter uiFighter;


    protected ItemSearchFighterBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ItemCommonFighterBinding commonFighter) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commonFighter = commonFighter;
        // Registers the nested binding as contained in this one, so it is treated as part of this
        // binding rather than as a separate one.
        setContainedBinding(this.commonFighter);
    }

}
