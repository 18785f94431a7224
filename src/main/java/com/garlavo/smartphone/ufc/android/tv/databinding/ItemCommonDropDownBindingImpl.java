/*
 * Binds a drop-down row. A title TextView inside a ShadowOverlayContainer shows the displayYear of
 * a UIScheduleDropDown. A click on the container passes that drop-down and the clicked view to a
 * DataBindingListener. Each setter stores its variable, sets its bit in mDirtyFlags and requests a
 * rebind. executeBindings() later takes and clears those bits under the lock and updates only the
 * views tied to them. The click callback reads the current fields when the click happens, so it
 * uses a listener or drop-down set after the last bind.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

/**
 * The class implements the callback Listener so that mCallback1, built with this object, routes
 * container clicks into onViewClick.
 */
public class ItemCommonDropDownBindingImpl extends ItemCommonDropDownBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flags: 0x1L listener, 0x2L dropDown, 0x4L invalidate all
    private long mDirtyFlags = -1L;

    public ItemCommonDropDownBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 2 slots from the root's view tree, with no included
        // layouts and no id-only views. As the casts below show, slot 0 is the container and slot
        // 1 is the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemCommonDropDownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.leanback.widget.ShadowOverlayContainer) bindings[0]
            );
        // Clears the tag each bound view carried from the layout, and setRootTag then ties the
        // root view to this binding.
        this.titleText.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // mDirtyFlags starts as -1 with every bit set, so hasPendingBindings() reports pending work even before
        // this call. invalidateAll() narrows it to the invalidate-all bit 0x4, so the first executeBindings() sets both the
        // text and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is still set. For example, it stays true at 0x2 after
        // setDropDown until executeBindings() runs.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Dispatches by variable id: 4 is the listener and 2 is the drop-down. Any other id returns
     * false, which tells the caller the variable is not part of this layout. A value of the wrong
     * type for a known id fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setDropDown((com.garlavo.smartphone.ufc.android.tv.ui.bean.UIScheduleDropDown) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property id 4 are told first. requestRebind() then asks the base class to
        // run executeBindings() instead of updating views here.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setDropDown(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.bean.UIScheduleDropDown DropDown) {
        this.mDropDown = DropDown;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the same lock the setters use. A setter that runs
        // during binding therefore sets a fresh bit and causes another pass, and its change is not
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener = mListener;
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIScheduleDropDown localDropDown = mDropDown;

        // Mask 0x6 covers the drop-down bit 0x2 and the invalidate-all bit 0x4, so a listener
        // change alone (0x1) skips the text. Example: after setDropDown the flags are 0x2, and 0x2
        // & 0x6 = 0x2, so the title is rewritten.
        if ((dirtyFlags & 0x6L) != 0) {
            // read localDropDown.displayYear
            java.lang.String localDropDownDisplayYear = null;
            // A null drop-down leaves the year null, and that null is handed to the text adapter
            // without dereferencing anything.
            if(localDropDown != null) {
                localDropDownDisplayYear = localDropDown.getDisplayYear();
            }

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, localDropDownDisplayYear);
        }
        // The callback object never changes, so it is attached only on full invalidation. It is
        // not re-attached on each listener change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }

    // callback impls
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener = mListener;
        // Reads the drop-down when the click happens, so onBind gets whatever setDropDown stored
        // last, even if no rebind has run since.
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIScheduleDropDown localDropDown = mDropDown;

        boolean listenerOnBindCompleteLayoutWithViewCallbackArg_0JavaNull = false;

        // A null listener turns the click into a no-op. A null drop-down is still passed through
        // to onBind.
        listenerOnBindCompleteLayoutWithViewCallbackArg_0JavaNull = (Listener) != (null);

        if (listenerOnBindCompleteLayoutWithViewCallbackArg_0JavaNull) {
            Listener.onBind(localDropDown, callbackArg_0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call passes a local field count of 0, so no observable fields are tracked and
        // field changes never start a rebind.
        return false;
    }
}
