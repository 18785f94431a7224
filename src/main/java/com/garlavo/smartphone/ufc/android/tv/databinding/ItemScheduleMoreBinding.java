/*
 * Declares a "more" row: two NLTextViews and a LinearLayout, plus the listener and schedule that
 * its implementing binding holds. The constructor only stores the views it is given in public
 * final fields.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public abstract class ItemScheduleMoreBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final NLTextView lessonView;
    @NonNull
    public final LinearLayout moreContainer;
    @NonNull
    public final NLTextView moreView;
    @Bindable
    protected DataBindingListener listener;
    /**
     * Bindable so it can be set through setVariable. The subclass passes it to the listener on a
     * click but shows none of its fields.
     */
    @Bindable
    protected UISchedule schedule;


    /**
     * The views arrive already located by the subclass; this constructor only assigns them.
     */
    protected ItemScheduleMoreBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , NLTextView lessonView, LinearLayout moreContainer, NLTextView moreView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lessonView = lessonView;
        this.moreContainer = moreContainer;
        this.moreView = moreView;
    }

}
