/*
 * Binds a "view all" tile whose container and localized label are held as private views.
 * executeBindings() attaches the click callback and binds the label to a fixed localization key,
 * both only on full invalidation. The item and listener never change a view. onViewClick reads
 * them when the click happens and passes the item and the clicked view to the listener's onBind.
 * The setters still set their dirty bits and request a rebind.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class ItemFightLibraryReplayViewAllBindingImpl extends ItemFightLibraryReplayViewAllBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.leanback.widget.ShadowOverlayContainer mboundView0;
    @NonNull
    private final com.garlavo.app.core.ui.widget.NLTextView mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback0;
    // dirty flags: 0x1L listener, 0x2L item, 0x4L invalidate all
    private long mDirtyFlags = -1L;

    public ItemFightLibraryReplayViewAllBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are mapped, the root container at 0 and the label at 1, with no included
        // layouts and no id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemFightLibraryReplayViewAllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // Each view is cast from its slot and its layout tag cleared before setRootTag links the
        // root to this binding.
        this.mboundView0 = (androidx.leanback.widget.ShadowOverlayContainer) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.garlavo.app.core.ui.widget.NLTextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback0 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // mDirtyFlags starts at -1. invalidateAll() narrows it to 0x4, the only bit executeBindings() acts on.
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
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 4 is the listener and id 2 is the item; any other id returns false.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setItem((com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem) variable);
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
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setItem(@Nullable com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // executeBindings() tests only 0x4, so setting the item never changes a view. The item is read only
            // when the tile is clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock the setters use, so a bit set during
            // this pass starts the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener = mListener;
        com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem Item = mItem;

        // Neither the click callback nor the constant label key depends on a variable, so both run
        // only on full invalidation. After setListener (0x1) or setItem (0x2), executeBindings() changes
        // nothing.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback0);

            com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil.bindNLTextViewLocalization(this.mboundView1, "nl.p.fightpassfightlibrary.viewall");
        }
    }

    // callback impls
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener = mListener;
        // The item is read only here, when the click happens, which is why setItem needs no view
        // update to take effect.
        com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem Item = mItem;

        boolean listenerOnBindCompleteLayoutWithItemCallbackArg_0JavaNull = false;

        // A null listener makes the click do nothing, and a null item is still passed to onBind.
        listenerOnBindCompleteLayoutWithItemCallbackArg_0JavaNull = (Listener) != (null);

        if (listenerOnBindCompleteLayoutWithItemCallbackArg_0JavaNull) {
            Listener.onBind(Item, callbackArg_0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable fields exist and this always returns false.
        return false;
    }
}
