/*
 * Abstract base for a fight-pass event card binding. It exposes the date, location and description
 * text views and the clickable ShadowOverlayContainer as public fields. It also holds the bindable
 * event and listener that the generated subclass stores and reads. The constructor only assigns
 * the views it receives and binds no values itself.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.leanback.widget.ShadowOverlayContainer;
import android.view.View;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemFightPassEventNormalBinding extends ViewDataBinding {
    @NonNull
    public final TextView dateView;
    @NonNull
    public final ShadowOverlayContainer cardContainer;
    @NonNull
    public final TextView locationView;
    @NonNull
    public final TextView descriptionView;
    @Bindable
    protected FightPassLiveEventItem event;
    @Bindable
    protected DataBindingListener listener;

    protected ItemFightPassEventNormalBinding(DataBindingComponent bindingComponent,
            View parent, int localeFieldId, TextView dateView, ShadowOverlayContainer cardContainer,
            TextView locationView, TextView descriptionView) {
        // localeFieldId is forwarded as the local field count argument of ViewDataBinding.
        super(bindingComponent, parent, localeFieldId);
        this.dateView = dateView;
        this.cardContainer = cardContainer;
        this.locationView = locationView;
        this.descriptionView = descriptionView;
    }
}
