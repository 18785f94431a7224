/*
 * Shows a fight pass item's image in a single TVCommonRecyclerItemView and forwards clicks on that
 * view, with the current item, to the listener. Setters record a dirty bit (0x1 for the listener,
 * 0x2 for the item) and request a rebind, and invalidateAll sets 0x4. executeBindings takes and
 * clears the bits under the lock, reloads the image for 0x2 or 0x4, and attaches the click handler
 * only for 0x4.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class ItemSearchEventProgramBindingImpl extends ItemSearchEventProgramBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ItemSearchEventProgramBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the root is the item view itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemSearchEventProgramBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView) bindings[0]
            );
        // Clears the tag that marked the view during mapping.
        this.itemView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial flags with 0x4, so the first pass both attaches the click
        // handler and loads the image.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing; 0x4 passes both checks in executeBindings, so no
                // pending update is skipped.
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
        // Ids 4 and 2 select the listener and the item. A wrong type throws ClassCastException,
        // and any other id returns false.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setFightPassItem((com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // 0x1 falls outside both masks, so no view changes; the click handler reads the
            // listener when the click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setFightPassItem(@Nullable com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem FightPassItem) {
        this.fightPassItem = FightPassItem;
        synchronized(this) {
            // 0x2 is inside the 0x6 mask, so the next pass reloads the image.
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
            // Reading and zeroing the flags under one lock keeps a concurrent setter's bit, and
            // its rebind request, from being lost.
            mDirtyFlags = 0;
        }
        java.lang.String fightPassItemImageUrl = null;
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem fightPassItem = this.fightPassItem;

        // Example: after setFightPassItem alone, dirtyFlags is 0x2 and 0x2 & 0x6 = 0x2, so the URL
        // is read; a null item leaves the URL null.
        if ((dirtyFlags & 0x6L) != 0) {

                if (fightPassItem != null) {
                    // read fightPassItem.ImageUrl
                    fightPassItemImageUrl = fightPassItem.getImageUrl();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full refresh, since mCallback2 never changes.
            this.itemView.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // setImage on the row view receives the item's image URL, which is null when no item
            // is set.
            this.itemView.setImage(fightPassItemImageUrl);
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId,android.view.View callbackArg_0) {

        // listener
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        // fightPassItem
        com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem fightPassItem = this.fightPassItem;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // sourceId is ignored because the item view is the only click source; with no listener, a
        // click has no effect.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // Passes the item held at click time, which may be null, and the clicked view.
            listener.onBind(fightPassItem, callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
