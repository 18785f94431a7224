/*
 * Binds a package card: the model's product name, description and price display text go into the
 * three text views. A click on the container calls the listener with the model and the clicked
 * view. Dirty bits are 0x1 for the listener, 0x2 for the model and 0x4 for a full refresh. Setters
 * OR in a bit and schedule a rebind, and executeBindings snapshots and clears the bits, then
 * updates only what they reach.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import android.view.View;

public class ItemPackageBindingImpl extends ItemPackageBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemPackageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 tagged views: the container at 0, then name, description and price at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemPackageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.leanback.widget.ShadowOverlayContainer) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.container.setTag(null);
        this.nameText.setTag(null);
        this.descriptionText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        // One callback object serves every click; its id 1 comes back as sourceId.
        mCallback1 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set; the 0x4 mask attaches the click callback and the 0x6 mask
                // refreshes the texts, so one bit covers both.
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
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setData((com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel) variable);
        }
        else {
            // Unknown variable ids return false and leave every field untouched.
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        // Bit 0x1 triggers no view work in executeBindings; the rebind it schedules finds nothing
        // to do for that bit alone.
        super.requestRebind();
    }
    public void setData(@Nullable com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel Data) {
        this.data = Data;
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
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel data = this.data;
        java.lang.String value0 = null;
        java.lang.String value1 = null;
        java.lang.String value2 = null;
        // Example: setData with a model yields flags 0x2. Since 0x2 & 0x6 is nonzero, all three
        // texts are rewritten; since 0x2 & 0x4 is zero, the click listener stays as attached
        // earlier. A null model writes null into all three texts.
        if ((dirtyFlags & 0x6L) != 0) {
                if (data != null) {
                    value0 = data.getProductName();
                    value1 = data.getProductDesc();
                    value2 = data.getProductPriceDisplay();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, value0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, value1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, value2);
        }
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel data = this.data;
        // The model is read at click time, so one set since the last rebind is already the one
        // passed; with no listener the click does nothing.
        if (listener != null) {
            listener.onBind(data, callbackArg_0);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
