/*
 * Declares the six views of a schedule row, plus the listener and schedule that its implementing
 * binding uses. The constructor takes the views the subclass has already located and stores them
 * in public final fields, so callers can reach each view directly.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import androidx.leanback.widget.ShadowOverlayContainer;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.android.nlwidgetkit.textview.AutoSizeTextView;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemScheduleBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final TextView titleView;
    @NonNull
    public final AutoSizeTextView dateView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final NLImageView imageView;
    @NonNull
    public final ShadowOverlayContainer container;
    @NonNull
    public final TextView statusView;
    @Bindable
    protected DataBindingListener listener;
    /**
     * The schedule whose fields fill the row's text views and image. The subclass re-reads it
     * whenever it is replaced.
     */
    @Bindable
    protected UISchedule schedule;


    /**
     * _localFieldCount is handed to ViewDataBinding unchanged; the subclass passes 0 because it
     * observes no fields.
     */
    protected ItemScheduleBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView titleView, AutoSizeTextView dateView, TextView subtitleView, NLImageView imageView
        , ShadowOverlayContainer container, TextView statusView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.dateView = dateView;
        this.subtitleView = subtitleView;
        this.imageView = imageView;
        this.container = container;
        this.statusView = statusView;
    }

}
