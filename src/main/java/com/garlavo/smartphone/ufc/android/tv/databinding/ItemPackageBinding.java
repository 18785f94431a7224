/*
 * Holds typed references to a package card's shadow container and its name, description and price
 * texts, plus two bindable variables, a click listener and the purchase model, for a subclass to
 * bind.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

/**
 * A package card on the purchase screen: name, description and price; a click picks it.
 */
public abstract class ItemPackageBinding extends ViewDataBinding {
    /**
     * The card's root; the subclass attaches the click callback here, so the whole card reacts to
     * a click.
     */
    @NonNull
    public final androidx.leanback.widget.ShadowOverlayContainer container;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView descriptionText;
    @NonNull
    public final android.widget.TextView priceText;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel data;

    /**
     * Views arrive in layout order: container first, then name, description and price.
     */
    protected ItemPackageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , androidx.leanback.widget.ShadowOverlayContainer container
        , android.widget.TextView nameText
        , android.widget.TextView descriptionText
        , android.widget.TextView priceText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.nameText = nameText;
        this.descriptionText = descriptionText;
        this.priceText = priceText;
    }
}
