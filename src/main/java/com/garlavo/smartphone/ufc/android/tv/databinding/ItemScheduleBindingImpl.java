/*
 * Binds a schedule to a card row. When the schedule changes or a full refresh is pending, it reads
 * five strings from the schedule and feeds four text views and an image loader; on a click it
 * hands the schedule and the clicked view to the listener. The mapping is: date to titleView, name
 * to dateView, program code to subtitleView, image URL to imageView, and venue location to
 * statusView. Dirty bits are 0x1 for the listener, 0x2 for the schedule and 0x4 for a full
 * refresh, and they are read and cleared under the object's lock.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.android.nlwidgetkit.textview.AutoSizeTextView;

public class ItemScheduleBindingImpl extends ItemScheduleBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemScheduleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, as the casts below show: 0 container, 1 imageView, 2 subtitleView, 3
        // dateView, 4 titleView, 5 statusView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemScheduleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (AutoSizeTextView) bindings[3]
            , (TextView) bindings[2]
            , (NLImageView) bindings[1]
            , (androidx.leanback.widget.ShadowOverlayContainer) bindings[0]
            , (TextView) bindings[5]
            );
        // Clears each view's tag, since it was needed only to locate the view during mapping.
        this.titleView.setTag(null);
        this.dateView.setTag(null);
        this.subtitleView.setTag(null);
        this.imageView.setTag(null);
        this.container.setTag(null);
        this.statusView.setTag(null);
        // Links this binding to the root so it can be found from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // Sets the flags to 0x4, so the first pass binds every view and attaches the click
        // handler.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits; 0x4 passes both the 0x6 and 0x4 checks, so every
                // update still runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 4 and 2 select the listener and the schedule. A wrongly typed value throws
        // ClassCastException, and any other id returns false.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setSchedule((com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // 0x1 is outside both masks in executeBindings, so no view changes. The new listener
            // is used on the next click, because onViewClick reads it then.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setSchedule(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule Schedule) {
        this.schedule = Schedule;
        synchronized(this) {
            // Bit 0x2 makes executeBindings re-read all five strings and reset all five views,
            // even if only one value differs.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags under one lock means a setter that runs during the pass
            // sets a fresh bit and requests another rebind.
            mDirtyFlags = 0;
        }
        java.lang.String fightCardVenueLocation = null;
        java.lang.String fightCardProgramCode = null;
        java.lang.String fightCardDate = null;
        java.lang.String fightCardImage = null;
        java.lang.String fightCardDisplayEventNameMain = null;
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        // The local named fightCard holds this.schedule, the same object.
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule fightCard = this.schedule;

        // Example: after setSchedule alone, dirtyFlags is 0x2 and 0x2 & 0x6 = 0x2, so the strings
        // are read; after setListener alone, 0x1 & 0x6 = 0 and nothing is read.
        if ((dirtyFlags & 0x6L) != 0) {

                // With a null schedule all five strings stay null, so each text view is given null
                // text and bindImageUrl receives a null URL.
                if (fightCard != null) {
                    // read fightCard.venueLocation
                    fightCardVenueLocation = fightCard.getVenueLocation();
                    // read fightCard.ProgramCode
                    fightCardProgramCode = fightCard.getProgramCode();
                    // read fightCard.Date
                    fightCardDate = fightCard.getDate();
                    // read fightCard.Image
                    fightCardImage = fightCard.getImage();
                    // read fightCard.Name
                    fightCardDisplayEventNameMain = fightCard.getName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, fightCardDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, fightCardDisplayEventNameMain);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, fightCardProgramCode);
            // Image loading is delegated to DataBindingAdapterUtil.bindImageUrl with the
            // schedule's image URL.
            com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil.bindImageUrl(this.imageView, fightCardImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, fightCardVenueLocation);
        }
        // The click handler is the same instance every time, so it is attached only on a full
        // refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            this.container.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId,android.view.View callbackArg_0) {

        // listener
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        // schedule
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule fightCard = this.schedule;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // sourceId is not checked because the container is the only click source; without a
        // listener, a click does nothing.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // The listener receives the schedule held at click time, which may be null, and the
            // view that was clicked.
            listener.onBind(fightCard, callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
