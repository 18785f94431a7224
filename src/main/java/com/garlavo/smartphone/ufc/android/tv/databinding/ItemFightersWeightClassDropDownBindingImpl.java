/*
 * Binds one UIWeightClassDropDown entry: its label goes into the TextView and its isFocusable()
 * value decides whether the container can take focus, in both normal and touch mode. The
 * constructor maps the container and label from two binding slots, builds a single click callback
 * and marks the variable-free bit dirty, so the first pass attaches it. Clicks on the container
 * hand the current weightClass and the clicked view to the listener; setListener marks a bit that
 * no view depends on.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIWeightClassDropDown;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public class ItemFightersWeightClassDropDownBindingImpl extends ItemFightersWeightClassDropDownBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public ItemFightersWeightClassDropDownBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the container and slot 1 the label, as the super call below reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemFightersWeightClassDropDownBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views are passed up to the abstract parent, which owns the public label and
        // container fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.leanback.widget.ShadowOverlayContainer) bindings[0]
        );
        this.label.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // A single callback with source id 1 serves the container.
        clickListener = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only 0x4 set; because the 0x6 check covers 0x4, the next pass rebinds the
                // click listener as well as the label and focus state.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True from any setter or invalidation until executeBindings zeroes the flags.
                return true;
            }
        }
        return false;
    }

    // variable ids: 4 = listener, 2 = weightClass
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setListener((DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setWeightClass((UIWeightClassDropDown) variable);
        }
        else {
            // Unknown ids change nothing and return false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Ids 4 and 2 match the dispatch in setVariable.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setWeightClass(@Nullable UIWeightClassDropDown WeightClass) {
        this.weightClass = WeightClass;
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
            // The flags are copied and cleared as one locked step, so a setter running meanwhile
            // leaves its bit for the next pass.
            mDirtyFlags = 0;
        }
        DataBindingListener listener = this.listener;
        UIWeightClassDropDown weightClass = this.weightClass;
        java.lang.String weightClassLabel = null;
        boolean weightClassDefault = false;
        // 0x6 is the weightClass bit (0x2) plus the variable-free bit (0x4), so label and focus
        // are set on first bind and after each setWeightClass.
        if ((dirtyFlags & 0x6L) != 0) {
                boolean weightClassJavaLangObjectNull = false;

                weightClassJavaLangObjectNull = (weightClass) != (null);
                // With a null weightClass the label is set to null and the container is made
                // non-focusable.
                if (weightClassJavaLangObjectNull) {

                    weightClassLabel = weightClass.getLabel();
                    weightClassDefault = weightClass.isFocusable();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, weightClassLabel);
            // Normal and touch-mode focus use the same value, so an entry is focusable in both or
            // in neither.
            this.container.setFocusable(weightClassDefault);
            this.container.setFocusableInTouchMode(weightClassDefault);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The click callback never changes, so it is attached only when the 0x4 bit is set.
            this.container.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        DataBindingListener listener = this.listener;
        UIWeightClassDropDown weightClass = this.weightClass;
        boolean listenerJavaLangObjectNull = false;
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // weightClass may be null; without a listener the click is ignored.
            listener.onBind(weightClass, callbackArg_0);
        }
    }
    // dirty flags: 0x1L listener, 0x2L weightClass, 0x4L bindings without variables
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
