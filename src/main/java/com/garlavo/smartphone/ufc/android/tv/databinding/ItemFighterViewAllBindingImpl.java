/*
 * Binds a clickable ShadowOverlayContainer holding an NLTextView title. The constructor maps both
 * views, creates one click callback and flags only the variable-free bit, so the first pass wires
 * the click and localizes the title from a fixed key. setListener and setItem mark their bits and
 * request a rebind, but no view depends on them. onViewClick reads both fields when the container
 * is clicked and forwards the item and view to the listener. Dirty flags are only touched under
 * synchronized(this).
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public class ItemFighterViewAllBindingImpl extends ItemFighterViewAllBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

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

    public ItemFighterViewAllBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots from the layout's binding tags: index 0 holds the container, index 1 the
        // title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemFighterViewAllBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is watched, so onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
        );
        this.overlayContainer = (androidx.leanback.widget.ShadowOverlayContainer) bindings[0];
        // Drops the tag that let mapBindings locate this view.
        this.overlayContainer.setTag(null);
        this.titleView = (com.garlavo.app.core.ui.widget.NLTextView) bindings[1];
        this.titleView.setTag(null);
        // Links this binding to the root view.
        setRootTag(root);
        // Id 1 comes back as sourceId in onViewClick, which does not check it.
        clickListener = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // Called last, after every view and the callback are assigned, so the first pass has them
        // all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags to exactly 0x4, the bit for bindings that use no variable.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means work is waiting for the next executeBindings.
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
            // Returns false without side effects for ids this layout does not declare.
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 4 and 2 are the same property ids setVariable dispatches on.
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
            // Taking and zeroing the flags together under the lock means a concurrent setter's bit
            // survives for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DataBindingListener listener = this.listener;
        BaseFightPassItem item = this.item;
        // Listener and item bits (0x1, 0x2) change nothing here; only an invalidation rebinds the
        // click listener and the localized title.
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


            // Reads the fields at click time, so the latest setter values are used even if no
            // rebind has run; a null listener drops the click.
            listener.onBind(item, callbackArg_0);
        }
    }
    // dirty flags: 0x1L listener, 0x2L item, 0x4L bindings without variables
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
