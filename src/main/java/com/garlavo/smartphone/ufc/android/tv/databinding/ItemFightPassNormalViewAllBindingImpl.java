/*
 * Binds a clickable card made of a ShadowOverlayContainer and an NLTextView title. Construction
 * maps the two views, builds one click callback and marks only the variable-free bit dirty, so the
 * first executeBindings pass attaches the click listener and applies a fixed localization key to
 * the title. The listener and item setters only record dirty bits and request a rebind. Both
 * values are read at click time in onViewClick, which forwards the item and the clicked view to
 * the listener. Every dirty-flag read and write goes through synchronized(this).
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public class ItemFightPassNormalViewAllBindingImpl extends ItemFightPassNormalViewAllBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final androidx.leanback.widget.ShadowOverlayContainer overlayContainer;
    @NonNull
    private final com.garlavo.app.core.ui.widget.NLTextView titleView;
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public ItemFightPassNormalViewAllBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a two-slot array, filled from the layout's binding tags, that the
        // private constructor reads by index: slot 0 is the container, slot 1 the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemFightPassNormalViewAllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is tracked, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
        );
        this.overlayContainer = (androidx.leanback.widget.ShadowOverlayContainer) bindings[0];
        // Clears the binding tag used to find each view once the view has been captured.
        this.overlayContainer.setTag(null);
        this.titleView = (com.garlavo.app.core.ui.widget.NLTextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        // Source id 1 is handed back to onViewClick; with a single clickable view the id goes
        // unused there.
        clickListener = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // Must run last so the first bind pass sees both views and the click callback already
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs, so afterwards only the 0x4 bit is set and the next
                // pass redoes the variable-free bindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter call or invalidateAll until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 4 = listener, 2 = item
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setListener((DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setItem((BaseFightPassItem) variable);
        }
        else {
            // An unknown id leaves state untouched and reports false, so the caller knows this
            // layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property id 4 matches the listener id in setVariable; id 2 below matches item.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setItem(@Nullable BaseFightPassItem Item) {
        this.item = Item;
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
            // Copies and clears the flags in one locked step, so a setter that runs during binding
            // marks a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DataBindingListener listener = this.listener;
        BaseFightPassItem item = this.item;
        // Only the 0x4 bit drives views here: a setListener or setItem call on its own (0x1 or
        // 0x2) updates no view.
        if ((dirtyFlags & 0x4L) != 0) {

            this.overlayContainer.setOnClickListener(clickListener);
            DataBindingAdapterUtil.bindNLTextViewLocalization(this.titleView, "nl.p.fightpassfightlibrary.viewall");
        }
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        DataBindingListener listener = this.listener;
        BaseFightPassItem item = this.item;
        boolean listenerJavaLangObjectNull = false;
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // item may be null and is passed as is; a null listener makes the click a no-op.
            listener.onBind(item, callbackArg_0);
        }
    }
    // dirty flags: 0x1L listener, 0x2L item, 0x4L bindings without variables
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
