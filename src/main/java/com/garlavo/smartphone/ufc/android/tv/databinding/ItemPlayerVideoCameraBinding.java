/*
 * Holds a camera tile's shadow container and name text, plus a bindable click listener and camera
 * for a subclass to bind.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

/**
 * A camera angle in the player: its name; a click switches to it.
 */
public abstract class ItemPlayerVideoCameraBinding extends ViewDataBinding {
    /**
     * The tile's root; the subclass attaches the click callback to this view.
     */
    @NonNull
    public final androidx.leanback.widget.ShadowOverlayContainer container;
    @NonNull
    public final android.widget.TextView nameText;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.bean.UICamera data;

    /**
     * Views arrive in layout order: container, then name text.
     */
    protected ItemPlayerVideoCameraBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , androidx.leanback.widget.ShadowOverlayContainer container
        , android.widget.TextView nameText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.nameText = nameText;
    }
}
