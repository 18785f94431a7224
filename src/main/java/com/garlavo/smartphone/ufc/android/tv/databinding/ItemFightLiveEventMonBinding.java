/*
 * Base type for a live-event tile. It exposes six views of the layout as public final fields:
 * three texts, an auto-size text, an image and a shadow container. It also declares the bindable
 * FightPassLiveEventItem and listener. The constructor hands the local field count to
 * ViewDataBinding and stores each view, and filling the views and handling clicks is left to a
 * subclass. Unlike the sibling base types, the variable fields are named item and listener with no
 * m prefix, so subclasses must use those names.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import android.view.View;

public abstract class ItemFightLiveEventMonBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final android.widget.TextView primaryText;
    @NonNull
    public final com.garlavo.android.nlwidgetkit.textview.AutoSizeTextView autoSizeText;
    @NonNull
    public final android.widget.TextView secondaryText;
    @NonNull
    public final com.garlavo.android.nlwidgetkit.imageview.NLImageView imageView;
    @NonNull
    public final androidx.leanback.widget.ShadowOverlayContainer container;
    @NonNull
    public final android.widget.TextView tertiaryText;

    // variables
    @Bindable
    protected com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem item;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener;

    /**
     * Each view argument is stored in its matching field unchanged.
     */
    protected ItemFightLiveEventMonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.TextView primaryText
        , com.garlavo.android.nlwidgetkit.textview.AutoSizeTextView autoSizeText
        , android.widget.TextView secondaryText
        , com.garlavo.android.nlwidgetkit.imageview.NLImageView imageView
        , androidx.leanback.widget.ShadowOverlayContainer container
        , android.widget.TextView tertiaryText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.primaryText = primaryText;
        this.autoSizeText = autoSizeText;
        this.secondaryText = secondaryText;
        this.imageView = imageView;
        this.container = container;
        this.tertiaryText = tertiaryText;
    }
}
