/*
 * Connects one TVCommonRecyclerItemView, the only view in its layout, to a FightPassViewAllItem
 * and a DataBindingListener. setItem and setListener each record a dirty bit and ask for a rebind.
 * executeBindings then takes the bits and derives the image URL and title from the item. It
 * updates only the parts those bits cover. The click callback is installed on full invalidation,
 * and each click hands the current item and the clicked view to the listener.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassViewAllItem;
import com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;
import com.garlavo.smartphone.ufc.android.tv.util.TVCommonUtil;

public class ItemViewAllEventsBindingImpl extends ItemViewAllEventsBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEW_IDS = null;

    /**
     * Dirty bits are 0x1 for the listener, 0x2 for the item and 0x4 for everything. The -1 start
     * value is overwritten at once by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private final View.OnClickListener mCallback;

    public ItemViewAllEventsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, INCLUDES, VIEW_IDS));
    }

    private ItemViewAllEventsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TVCommonRecyclerItemView) bindings[0]
        );
        this.recyclerItemView.setTag(null);
        setRootTag(root);
        // Created once and reused. Its id 1 returns to onViewClick as sourceId, which that method
        // does not use.
        mCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (4 == variableId) {
            setListener((DataBindingListener) variable);
        } else if (2 == variableId) {
            setItem((FightPassViewAllItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable DataBindingListener Listener) {
        this.listener = Listener;
        synchronized (this) {
            // No block in executeBindings tests 0x1, so this only marks the binding pending.
            // Clicks still see the new listener because onViewClick reads the field directly.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setItem(@Nullable FightPassViewAllItem Item) {
        this.item = Item;
        synchronized (this) {
            // 0x2 refreshes image and title but does not reinstall the click listener, which only
            // 0x4 covers.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemPresenterTitle1 = null;
        DataBindingListener listener = this.listener;
        FightPassViewAllItem item = this.item;
        java.lang.String itemImageUrl = null;

        // invalidateAll leaves 0x4, and 0x4 & 0x6 = 0x4, so a full pass also reads the item. The
        // title helper runs even for a null item, but getImageUrl is guarded.
        if ((dirtyFlags & 0x6L) != 0) {

            // read itemPresenterTitle
            itemPresenterTitle1 = TVCommonUtil.getFightPassItemText(item);

            if (item != null) {
                // read itemImageUrl
                itemImageUrl = item.getImageUrl();
            }
        }

        if ((dirtyFlags & 0x4L) != 0) {

            // mCallback never changes, so setting it once per full pass is enough.
            this.recyclerItemView.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.recyclerItemView.setImage(itemImageUrl);
            this.recyclerItemView.setTitle(itemPresenterTitle1);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void onViewClick(int sourceId, View view) {
        DataBindingListener listener = this.listener;
        FightPassViewAllItem item = this.item;

        // True when a listener is set. Clicks without one are dropped, but a null item is still
        // forwarded.
        boolean listenerItemNull = listener != null;
        if (listenerItemNull) {
            listener.onBind(item, view);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
