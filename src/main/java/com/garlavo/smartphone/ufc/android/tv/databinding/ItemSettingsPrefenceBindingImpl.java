/*
 * Binds a preference row whose selected state drives its whole look: the container background, the
 * icon visibility and the title color. Each setter marks a dirty bit and requests a rebind.
 * executeBindings reads the title and the selected flag from item, resolves colors from resources,
 * writes them to the views, and sets the click callback after a full invalidation. onViewClick
 * gives the current item and the clicked view to the listener.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISettingPreferenceItem;

public class ItemSettingsPrefenceBindingImpl extends ItemSettingsPrefenceBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The id table puts preferences_item_layout at slot 3 so mapBindings captures it even
        // though it has no binding expression.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.tv.R.id.preferences_item_layout, 3);
    }
    // views
    @NonNull
    private final androidx.leanback.widget.ShadowOverlayContainer mContainer;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemSettingsPrefenceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 4 entries: the container at 0, titleText at 1, icon at 2 and
        // preferenceItemLayout at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSettingsPrefenceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mContainer = (androidx.leanback.widget.ShadowOverlayContainer) bindings[0];
        this.mContainer.setTag(null);
        // Only views that carry bindings have their lookup tags cleared; preferenceItemLayout was
        // found by id and keeps its tag.
        this.icon.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // The binding starts fully dirty so the first pass styles the row and attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit. It alone triggers the click-listener branch
                // and lies inside mask 0x6 for the styling branch.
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
        // Id 4 sets the listener and id 2 sets the item; any other id returns false.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        } else if (2 == variableId) {
            setItem((UISettingPreferenceItem) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // No branch in executeBindings tests 0x1; the listener is read only at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable UISettingPreferenceItem Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x2 falls inside mask 0x6, so the next pass restyles the row from the new item.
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
        java.lang.String itemTitle = null;
        boolean itemSelected = false;
        int colorPreferenceItemGreenMContainerAndroidColorColorWhite0Color10 = 0;
        int itemSelected0Int80 = 0;
        int itemSelected0Int8 = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock so a setter called during the pass still triggers
            // a later one.
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        UISettingPreferenceItem item = this.item;

        // With a null item, itemTitle stays null and itemSelected stays false, so the row gets the
        // unselected look: white background, hidden icon, black text and an empty title.
        if ((dirtyFlags & 0x6L) != 0) {
            if (item != null) {
                // read item.title
                itemTitle = item.getTitle();
                // read item.selected
                itemSelected = item.isSelected();
            }
            if((dirtyFlags & 0x6L) != 0) {
                // 0x10, 0x40 and 0x100 mark the selected branch and 0x8, 0x20 and 0x80 the
                // unselected one, in this pass's local flags.
                if(itemSelected) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
            // background: green when selected, white otherwise
            colorPreferenceItemGreenMContainerAndroidColorColorWhite0Color10 = getColorFromResource(mContainer,
                    itemSelected ? com.garlavo.smartphone.ufc.android.tv.R.color.preference_item_green
                            : com.garlavo.smartphone.ufc.android.tv.R.color.color_white);
            // For example, a selected item gives View.VISIBLE and an unselected one View.GONE, so
            // the icon shows only on the chosen preference.
            itemSelected0Int8 = ((itemSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // text color: white when selected, black otherwise
            itemSelected0Int80 = getColorFromResource(titleText,
                    itemSelected ? com.garlavo.smartphone.ufc.android.tv.R.color.color_common_white
                            : com.garlavo.smartphone.ufc.android.tv.R.color.color_common_black);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // convertColorToDrawable wraps the resolved color int in a ColorDrawable, because
            // setBackground takes a Drawable.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mContainer, androidx.databinding.adapters.Converters.convertColorToDrawable(colorPreferenceItemGreenMContainerAndroidColorColorWhite0Color10));
            this.icon.setVisibility(itemSelected0Int8);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemTitle);
            // The color set here was resolved from resources above, using titleText's context.
            this.titleText.setTextColor(itemSelected0Int80);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The callback is attached once per full invalidation; changing only the item or the
            // listener leaves it in place.
            this.mContainer.setOnClickListener(mCallback);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onViewClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        // item
        UISettingPreferenceItem item = this.item;

        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            // A null listener drops the click; otherwise it receives the current item, which may
            // be null.
            listener.onBind(item, callbackArg_0);
        }
    }
}
