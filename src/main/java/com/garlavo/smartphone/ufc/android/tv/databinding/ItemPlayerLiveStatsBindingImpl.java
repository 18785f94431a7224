/*
 * Binds one live stats row by copying the item's red value, title and blue value into three text
 * views. setData marks bit 0x1, invalidateAll sets bit 0x2, and executeBindings writes all three
 * texts whenever either bit is present. There is no click handling and no observable field, so
 * onFieldChange has nothing to react to.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import android.view.View;

public class ItemPlayerLiveStatsBindingImpl extends ItemPlayerLiveStatsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * The root row is kept only so its binding tag can be cleared; no value is bound to it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemPlayerLiveStatsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 tagged views: the root row at 0, then red, title and blue at 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemPlayerLiveStatsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.redText.setTag(null);
        this.titleText.setTag(null);
        this.blueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full refresh here has the same effect as bit 0x1, since the only update is the
                // three texts.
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
        if (2 == variableId) {
            setData((com.garlavo.smartphone.ufc.android.tv.ui.bean.UIStatsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setData(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.bean.UIStatsItem Data) {
        this.data = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Announces the change to property observers before scheduling the rebind; the texts
        // change only when executeBindings runs.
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
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIStatsItem data = this.data;
        java.lang.String value0 = null;
        java.lang.String value1 = null;
        java.lang.String value2 = null;
        // Example: setData with an item whose red value is "12" and blue value is "8" gives flags
        // 0x1, which matches 0x3. The row then shows 12, the title and 8; with a null item all
        // three texts are cleared.
        if ((dirtyFlags & 0x3L) != 0) {
                if (data != null) {
                    value0 = data.getRed();
                    value1 = data.getTitle();
                    value2 = data.getBlue();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.redText, value0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, value1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.blueText, value2);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
