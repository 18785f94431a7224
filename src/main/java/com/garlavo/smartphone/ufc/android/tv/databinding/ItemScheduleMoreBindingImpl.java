/*
 * Binds a fixed "more" tile. On a full refresh it attaches the click handler to the root container
 * and sets both text views from localization keys; on a click it passes the current schedule and
 * the clicked view to the listener. Setting the schedule or listener marks bit 0x2 or 0x1, which
 * executeBindings ignores, so these values only affect what a later click delivers.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.tv.R;

public class ItemScheduleMoreBindingImpl extends ItemScheduleMoreBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // want_more_grid has an id but no binding expression. Listing it here makes mapBindings
        // place it in slot 3, where it becomes moreContainer.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.want_more_grid, 3);
    }
    // views
    @NonNull
    private final androidx.leanback.widget.ShadowOverlayContainer mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemScheduleMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 root container, 1 moreView, 2 lessonView, 3 the want_more_grid layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemScheduleMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[1]
            );
        this.mboundView0 = (androidx.leanback.widget.ShadowOverlayContainer) bindings[0];
        this.mboundView0.setTag(null);
        this.lessonView.setTag(null);
        this.moreView.setTag(null);
        // Links this binding to the root view so it can be retrieved from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // Sets the flags to 0x4, which is the only bit executeBindings acts on, so the first pass
        // attaches the click handler and applies both keys.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 drops any 0x1 or 0x2 bits, which this binding never acts on
                // anyway.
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
        // ClassCastException, and an unknown id returns false.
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
            // No view depends on the listener, so this bit only keeps hasPendingBindings true
            // until the next pass clears it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setSchedule(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule Schedule) {
        this.schedule = Schedule;
        synchronized(this) {
            // executeBindings tests only 0x4, so this changes no view; onViewClick will still
            // deliver the new schedule.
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
            // Clearing under the lock keeps a setter's bit from being lost if it runs during the
            // pass.
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule fightCard = this.schedule;
        // Only a full refresh does work here. Example: after setSchedule alone, dirtyFlags is 0x2
        // and 0x2 & 0x4 = 0, so nothing is reapplied.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback1);
            // The text of both views comes from the keys alone, not from the schedule.
            com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil.bindNLTextViewLocalization(this.lessonView,
                        "nltv.p.gofightpass");
            com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil.bindNLTextViewLocalization(this.moreView,
                        "nltv.p.wantmore");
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



        // sourceId is ignored because the root container is the only click source; with no
        // listener, a click does nothing.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // Passes the schedule held at click time, which may be null, along with the clicked
            // view.
            listener.onBind(fightCard, callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
