/*
 * Declares the bindable listener, IFighter and UIFighter fields of a card binding that embeds a
 * nested ItemCommonFighterBinding, exposed as commonFighter; a subclass maps the views and
 * supplies the binding logic.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;

import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemFighterBinding extends ViewDataBinding {
    @NonNull
    public final ItemCommonFighterBinding commonFighter;
    @Bindable
    protected DataBindingListener listener;
    @Bindable
    protected IFighter fighter;
    @Bindable
    protected UIFighter uiFighter;

    protected ItemFighterBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
        , ItemCommonFighterBinding commonFighter
        ) {
        super(bindingComponent, root, localFieldCount);
        this.commonFighter = commonFighter;
        // Registers the nested binding as contained, so its rebind requests are routed through
        // this binding.
        setContainedBinding(commonFighter);
    }
}
