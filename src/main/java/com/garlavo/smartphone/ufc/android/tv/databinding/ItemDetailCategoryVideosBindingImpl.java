/*
 * Binds a category-video tile. The image URL of a FightPassCategoryItem and a title built by
 * TVCommonUtil.getFightPassItemText go to a TVCommonRecyclerItemView. A click on that view hands
 * the item and the view to the DataBindingListener. setListener marks bit 0x1 and setItem marks
 * 0x2, each then requesting a rebind. executeBindings() consumes the bits under the lock and
 * refreshes image and title when 0x2 or the invalidate-all bit 0x4 is set. The click callback is
 * attached once and reads both fields when the click happens.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

public class ItemDetailCategoryVideosBindingImpl extends ItemDetailCategoryVideosBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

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
    private final android.view.View.OnClickListener mCallback0;
    // dirty flags: 0x1L listener, 0x2L item, 0x4L invalidate all
    private long mDirtyFlags = -1L;

    public ItemDetailCategoryVideosBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot only: the root itself is the item view, as the cast of slot 0 shows.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemDetailCategoryVideosBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView) bindings[0]
            );
        this.itemView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback0 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // mDirtyFlags starts at -1 with every bit set. invalidateAll() narrows it to the invalidate-all bit
        // 0x4, so the first executeBindings() attaches the click listener and fills image and title.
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
            setItem((com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem) variable);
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
    public void setItem(@Nullable com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter racing with this pass
            // sets a new bit and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener = mListener;
        com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem Item = mItem;
        java.lang.String itemDisplayTitle = null;
        java.lang.String itemGetImageUrl = null;

        if ((dirtyFlags & 0x6L) != 0) {
                // The title helper is called with the item even when it is null, while the image
                // read next is guarded inline and yields null.
                itemDisplayTitle = com.garlavo.smartphone.ufc.android.tv.util.TVCommonUtil.getFightPassItemText(Item);
                // read item.imageUrl
                itemGetImageUrl = ((Item != null) ? (Item.getImageUrl()) : null);
        }
        // The callback object never changes, so it is attached only on full invalidation.
        if ((dirtyFlags & 0x4L) != 0) {
            this.itemView.setOnClickListener(mCallback0);
        }
        // Example: after setItem the flags are 0x2, and 0x2 & 0x6 = 0x2, so image and title
        // refresh. After setListener alone (0x1) the view is left untouched, because the callback
        // reads mListener when clicked.
        if ((dirtyFlags & 0x6L) != 0) {
            this.itemView.setImage(itemGetImageUrl);
            this.itemView.setTitle(itemDisplayTitle);
        }
    }

    // callback impls
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener = mListener;
        com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem Item = mItem;

        boolean listenerOnBindPlayerItemWithViewCallbackArg_0JavaNull = false;

        // A null listener turns the click into a no-op, while a null item is still passed to
        // onBind.
        listenerOnBindPlayerItemWithViewCallbackArg_0JavaNull = (Listener) != (null);

        if (listenerOnBindPlayerItemWithViewCallbackArg_0JavaNull) {
            Listener.onBind(Item, callbackArg_0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields and this always returns
        // false.
        return false;
    }
}
