/*
 * Binds a search-program row whose root TVCommonRecyclerItemView shows the item's image and title
 * and reports clicks. Each setter stores its value, sets a dirty bit and requests a rebind.
 * executeBindings snapshots the bits, reads title and imageUrl from item when needed, pushes them
 * to the view, and sets the click callback only after a full invalidation. onViewClick passes the
 * current item and the clicked view to the listener.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;

public class ItemSearchProgramBindingImpl extends ItemSearchProgramBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With neither an include table nor an id table, mapBindings captures only the root view.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView mItemView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemSearchProgramBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 1 holds just the root, which the private constructor casts to
        // TVCommonRecyclerItemView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemSearchProgramBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 0 means no observable fields, which is why onFieldChange has no
        // cases and always returns false.
        super(bindingComponent, root, 0
            );
        this.mItemView = (com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView) bindings[0];
        this.mItemView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // The binding starts fully dirty so the first pass sets the click listener and the image
        // and title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit. It is the only bit that reattaches the click
                // listener, and it lies inside mask 0x6 so the image and title are rebound too.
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
        // Id 4 sets the listener and id 2 sets the item; any other id returns false and changes
        // nothing.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        } else if (2 == variableId) {
            setItem((BaseFightPassItem) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // No branch in executeBindings tests 0x1, because the listener is read only when a
            // click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setItem(@Nullable BaseFightPassItem Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x2 lies inside mask 0x6, so the next pass reloads title and imageUrl.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String itemImageUrl = null;
        String itemTitle = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock so a concurrent setter's bit survives for the next
            // pass.
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        BaseFightPassItem item = this.item;

        // When item is null, both locals stay null and are still pushed to the view below, which
        // clears the image and title.
        if ((dirtyFlags & 0x6L) != 0) {
            if (item != null) {
                // read item.title
                itemTitle = item.getTitle();
                // read item.imageUrl
                itemImageUrl = item.getImageUrl();
            }
        }
        // For example, after setItem alone the flags are 0x2: 0x2 & 0x4 is zero, so the listener
        // is kept, and 0x2 & 0x6 is nonzero, so the image and title update.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mItemView.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mItemView.setImage(itemImageUrl);
            this.mItemView.setTitle(itemTitle);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onViewClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        // item
        BaseFightPassItem item = this.item;

        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        // A null listener drops the click; otherwise it receives the current item, which may be
        // null.
        if (listenerJavaLangObjectNull) {
            listener.onBind(item, callbackArg_0);
        }
    }
}
