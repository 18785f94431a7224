/*
 * Binds an account history list item. setPurchase stores the purchase, sets bit 0x1 and schedules
 * a rebind, and executeBindings then copies the purchase's name and purchase date into the two
 * text views. The root is a leanback ShadowOverlayContainer held in a private field. The layout
 * has no includes and no id-only views, so both static tables are null.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ShadowOverlayContainer;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.IPurchase;

public class ItemAccountHistoryListBindingImpl extends ItemAccountHistoryListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ShadowOverlayContainer mRoot;

    public ItemAccountHistoryListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 3 slots: the root at 0, nameText at 1 and dateText at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemAccountHistoryListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means the purchase is not observed. A change inside it shows only
        // after setPurchase is called again or the binding is invalidated.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        this.dateText.setTag(null);
        this.nameText.setTag(null);
        this.mRoot = (ShadowOverlayContainer) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, and both it and the purchase bit fall in mask
                // 0x3.
                mDirtyFlags = 0x2L;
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
        // 2 is the purchase variable id; any other id returns false.
        if (2 == variableId) {
            setPurchase((IPurchase) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Passing null is allowed and clears both texts on the next pass.
     */
    public void setPurchase(@Nullable IPurchase Purchase) {
        this.purchase = Purchase;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock so no setter's bit is lost between
        // reading and binding.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IPurchase purchase = this.purchase;
        String purchaseGetPurchaseDate = null;
        String purchaseGetName = null;

        // Both texts depend only on purchase, so either bit triggers reading both values.
        if ((dirtyFlags & 0x3L) != 0) {
                if (purchase != null) {
                    purchaseGetName = purchase.getName();
                    purchaseGetPurchaseDate = purchase.getPurchaseDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.dateText, purchaseGetPurchaseDate);
            TextViewBindingAdapter.setText(this.nameText, purchaseGetName);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so nothing inside a purchase ever triggers a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
    /* flag mapping
        flag 0 (0x1L): purchase
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
