/*
 * Holds the three text views of a live stats row (red value, stat title and blue value) and the
 * bindable stats item a subclass writes into them.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

/**
 * One live-stats row in the player: the stat name between the red and the blue value.
 */
public abstract class ItemPlayerLiveStatsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView redText;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView blueText;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.bean.UIStatsItem data;

    /**
     * Parameters come red, title, blue; since all three are TextViews, swapping two would compile
     * and show values under the wrong corner.
     */
    protected ItemPlayerLiveStatsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.TextView redText
        , android.widget.TextView titleText
        , android.widget.TextView blueText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.redText = redText;
        this.titleText = titleText;
        this.blueText = blueText;
    }
}
