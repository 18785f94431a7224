/*
 * Holds the views and bindable variables of the fight-card title row for its implementing binding.
 * These are a title text view and a shadow container, plus a listener and a fight card that the
 * subclass reads when binding and when a click arrives.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import androidx.leanback.widget.ShadowOverlayContainer;
import android.view.View;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemPlayerVideoFightCardTitleBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final TextView titleView;
    @NonNull
    public final ShadowOverlayContainer container;
    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected UIFightCard fightCard;


    /**
     * The subclass locates the views and passes them in; this constructor only stores them in
     * public final fields so callers can reach them directly.
     */
    protected ItemPlayerVideoFightCardTitleBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView titleView, ShadowOverlayContainer container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.container = container;
    }

}
