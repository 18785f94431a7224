/*
 * Binds a fight card to a clickable row. The card's matchup title goes into the text view, and a
 * click on the shadow container passes the current card and the clicked view to the listener. Each
 * setter stores its value, sets a bit in mDirtyFlags and requests a rebind; executeBindings then
 * reads and clears the bits under the object's lock and updates only the views those bits cover.
 * Bit 0x1 marks the listener, 0x2 the fight card and 0x4 a full refresh, which also attaches the
 * click handler.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class ItemPlayerVideoFightCardBindingImpl extends ItemPlayerVideoFightCardBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.leanback.widget.ShadowOverlayContainer mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemPlayerVideoFightCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an array of 2 slots: index 0 for the root
        // container and 1 for the text view. Both statics are null because this layout has no
        // includes and no views that carry only an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemPlayerVideoFightCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.leanback.widget.ShadowOverlayContainer) bindings[0];
        // Clearing the tag removes the marker that was used to find the view during mapping.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Attaches this binding to the root view, so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // Overwrites the all-ones initial value of mDirtyFlags with 0x4, so the first
        // executeBindings sets the title and attaches the click handler.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so any pending 0x1 or 0x2 bits are dropped. No update
                // is lost, because 0x4 alone passes both the 0x6 and the 0x4 tests in
                // executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll call until the next executeBindings clears the
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 4 and 2 are the listener and fight card variables. A value of the wrong type throws
        // ClassCastException. Any other id returns false and changes nothing.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setFightCard((com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x1 is tested by neither mask in executeBindings, so a new listener changes no
            // view. It still takes effect, because onViewClick reads mListener at click time.
            mDirtyFlags |= 0x1L;
        }
        // The property id 4 matches the variable id used in setVariable.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setFightCard(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard FightCard) {
        this.mFightCard = FightCard;
        synchronized(this) {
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
            // Reading and clearing under one lock means a setter that runs after this point sets
            // its bit again and requests another rebind, so its change is not lost.
            mDirtyFlags = 0;
        }
        java.lang.String fightCardMatchupTitle = null;
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = mListener;
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard fightCard = mFightCard;

        // 0x6 covers a new fight card (0x2) or a full refresh (0x4). Example: after setFightCard
        // alone, dirtyFlags is 0x2 and 0x2 & 0x6 = 0x2, so the title is read again. If the card is
        // null, the title stays null and the text view is given null text.
        if ((dirtyFlags & 0x6L) != 0) {

                if (fightCard != null) {
                    // read fightCard.MatchupTitle
                    fightCardMatchupTitle = fightCard.getMatchupTitle();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full refresh, because mCallback1 is the same instance for the
            // life of the binding.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, fightCardMatchupTitle);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId,android.view.View callbackArg_0) {

        // listener
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = mListener;
        // fightCard
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard fightCard = mFightCard;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // sourceId is not read, since the row has only one click source. With no listener set, a
        // click does nothing.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // The card is read at click time, so the listener gets the most recently set card,
            // even one set after the last rebind, or null if none was set.
            listener.onBind(fightCard, callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
