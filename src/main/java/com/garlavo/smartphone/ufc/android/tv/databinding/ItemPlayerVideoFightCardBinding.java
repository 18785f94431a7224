/*
 * Declares the two bindable variables, a listener and a fight card, that a player item layout
 * reads through ViewDataBinding; being abstract, the class is used through a subclass that sets
 * them.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

/**
 * One bout of the fight card in the player: its match-up title.
 */
public abstract class ItemPlayerVideoFightCardBinding extends ViewDataBinding {
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener mListener;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard mFightCard;

    /**
     * Passes the binding component, root view and count of observed local fields straight to
     * ViewDataBinding.
     */
    protected ItemPlayerVideoFightCardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
