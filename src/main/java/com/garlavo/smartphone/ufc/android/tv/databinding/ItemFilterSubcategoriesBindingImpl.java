/*
 * Binds one filter subcategory row. The label shows the filter's display name, and the icon is
 * visible only while the filter is checked. A click on the root row calls the listener with the
 * filter and the clicked view. The setters OR a dirty bit into mDirtyFlags and schedule a rebind:
 * 0x1 for the listener, 0x2 for the filter, and 0x4 for a full refresh. executeBindings consumes
 * the bits and touches only the views they reach.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import android.view.View;

public class ItemFilterSubcategoriesBindingImpl extends ItemFilterSubcategoriesBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts and no views are looked up by id alone, so
     * mapBindings finds each view through its binding tag.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the inflated tree and returns 3 slots, the root row at 0, the icon at 1
     * and the label at 2, which the private constructor casts into typed fields.
     */
    public ItemFilterSubcategoriesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemFilterSubcategoriesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The binding tags have served their purpose once mapBindings has read them, so they are
        // cleared; setRootTag then stores this binding on the root so it can be found from the
        // view.
        this.mboundView0.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        // Callback id 1 comes back to onViewClick on each click; it is created before
        // invalidateAll so the first executeBindings has a listener to attach.
        mCallback1 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-refresh bit is set, because the 0x4 and 0x6 masks in
                // executeBindings already cover every view update.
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
        // Variable id 4 maps to the listener and 2 to the filter; any other id returns false so
        // the caller knows this layout has no such variable.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setFilter((com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // Bit 0x1 matches neither mask in executeBindings, so a new listener updates no view;
            // onViewClick reads the field at click time instead.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setFilter(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter Filter) {
        this.filter = Filter;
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
            // Read and cleared under the lock the setters use, so a bit set during this pass is
            // kept for the next one. Example: after setFilter alone the flags are 0x2. Since 0x2 &
            // 0x6 is nonzero, icon and label update; since 0x2 & 0x4 is zero, the click listener
            // is not attached again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter filter = this.filter;
        boolean value0 = false;
        java.lang.String value1 = null;
        if ((dirtyFlags & 0x6L) != 0) {
                if (filter != null) {
                    value0 = filter.getChecked();
                    value1 = filter.getDisplayName();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // INVISIBLE rather than GONE keeps the icon's space in the row; a null filter leaves
            // value0 false and hides it.
            this.icon.setVisibility(value0 ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, value1);
        }
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // Both fields are read at click time; with no listener the click is ignored, and a null
        // filter is passed on as is. sourceId goes unchecked since callback 1 is the only one.
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter filter = this.filter;
        if (listener != null) {
            listener.onBind(filter, callbackArg_0);
        }
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to 0x4 before the first
     * bind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
