/*
 * Declares a search result row made of a single TVCommonRecyclerItemView, with a listener and a
 * fight pass item that its implementing binding uses. The constructor stores the view it is given.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemSearchEventProgramBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final TVCommonRecyclerItemView itemView;
    @Bindable
    protected DataBindingListener listener;
    /**
     * The item whose image URL the subclass shows and which it passes to the listener on a click.
     */
    @Bindable
    protected BaseFightPassItem fightPassItem;


    /**
     * The root view itself is the item view, so it is the only view passed in.
     */
    protected ItemSearchEventProgramBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TVCommonRecyclerItemView itemView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemView = itemView;
    }

}
