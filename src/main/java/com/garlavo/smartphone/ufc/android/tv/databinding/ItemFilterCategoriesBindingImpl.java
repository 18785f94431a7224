/*
 * Shows one UIFilter as a card: its display name goes into the primary TextView and its checked
 * names into the secondary AppCompatTextView, inside a clickable ShadowOverlayContainer. Three
 * views are mapped from binding slots, one click callback is created, and the constructor's
 * invalidateAll marks the variable-free bit, so the first pass attaches the callback and writes
 * both texts. setFilter queues a text update; setListener changes nothing on screen, since
 * onViewClick reads the listener when the container is clicked and passes it the current filter
 * and the view.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public class ItemFilterCategoriesBindingImpl extends ItemFilterCategoriesBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.TextView primaryText;
    @NonNull
    private final AppCompatTextView secondaryText;
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public ItemFilterCategoriesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 the container (passed to the parent), 1 the primary text, 2 the secondary
        // text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemFilterCategoriesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local observable fields, so onFieldChange has nothing to track.
        super(bindingComponent, root, 0
            , (androidx.leanback.widget.ShadowOverlayContainer) bindings[0]
        );
        // Each captured view has its binding tag cleared.
        this.container.setTag(null);
        this.primaryText = (android.widget.TextView) bindings[1];
        this.primaryText.setTag(null);
        this.secondaryText = (AppCompatTextView) bindings[2];
        this.secondaryText.setTag(null);
        setRootTag(root);
        // Source id 1 is returned to onViewClick, which ignores it since there is only one
        // clickable view.
        clickListener = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets exactly the 0x4 bit; since the text check below uses 0x6, this also
                // rewrites both texts.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from any setter or invalidation until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 4 = listener, 2 = filter
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setListener((DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setFilter((UIFilter) variable);
        }
        else {
            // False tells the caller this layout has no variable with that id; nothing is changed.
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property ids 4 and 2 mirror the ids setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setFilter(@Nullable UIFilter Filter) {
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
            dirtyFlags = mDirtyFlags;
            // Flags are read and zeroed together under the lock, so no setter's bit is lost
            // between the two steps.
            mDirtyFlags = 0;
        }
        DataBindingListener listener = this.listener;
        UIFilter filter = this.filter;
        java.lang.String filterCheckedNames = null;
        java.lang.String displayName = null;
        // 0x6 is the filter bit (0x2) with the variable-free bit (0x4). A null filter leaves both
        // strings null, which clears both text views.
        if ((dirtyFlags & 0x6L) != 0) {
                boolean filterJavaLangObjectNull = false;

                filterJavaLangObjectNull = (filter) != (null);
                if (filterJavaLangObjectNull) {

                    filterCheckedNames = filter.getCheckedNames();
                    displayName = filter.getDisplayName();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on invalidation, since the callback object is fixed at construction.
            this.container.setOnClickListener(clickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // TextViewBindingAdapter.setText skips the call when the text is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryText, displayName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.secondaryText, filterCheckedNames);
        }
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        DataBindingListener listener = this.listener;
        UIFilter filter = this.filter;
        boolean listenerJavaLangObjectNull = false;
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // filter may be null; the click is dropped when no listener is set.
            listener.onBind(filter, callbackArg_0);
        }
    }
    // dirty flags: 0x1L listener, 0x2L filter, 0x4L bindings without variables
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
