/*
 * Binds a settings row: a ShadowOverlayContainer holding the icon, title and description views.
 * Each setter marks a dirty bit and requests a rebind. executeBindings reads the title, the arrow
 * flag and the second title from item, shows or hides the icon from the arrow flag, writes both
 * texts, and sets the click callback after a full invalidation. A click goes through mCallback to
 * onViewClick, which hands the item and the clicked view to the listener.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISettingItem;

public class ItemSettingsBindingImpl extends ItemSettingsBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.leanback.widget.ShadowOverlayContainer mContainer;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 4 views: the container at 0, descriptionText at 1, titleText at 2 and
        // icon at 3, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mContainer = (androidx.leanback.widget.ShadowOverlayContainer) bindings[0];
        this.mContainer.setTag(null);
        // The layout tags that mapBindings used to find these views are cleared once each view is
        // captured.
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // The binding starts fully dirty so the first pass sets the texts, the icon visibility and
        // the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit. It is the only bit that attaches the click
                // listener, and it falls inside mask 0x6, so the item fields are bound as well.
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
            setItem((UISettingItem) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // No branch in executeBindings tests 0x1; the listener is only read at click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setItem(@Nullable UISettingItem Item) {
        this.item = Item;
        synchronized(this) {
            // Bit 0x2 lies inside mask 0x6, so the next pass rereads every item field.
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
        java.lang.Boolean itemArrowVisible = null;
        boolean itemArrowVisibleBoolean = false;
        int iconAndroidVisibleItemArrowVisible0Int8 = 0;
        java.lang.String itemSecond = null;
        java.lang.String itemTitle = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock so a setter running during the pass keeps its bit
            // for the next one.
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        UISettingItem item = this.item;

        if ((dirtyFlags & 0x6L) != 0) {
            if (item != null) {
                // read item.title
                itemTitle = item.getTitle();
                // read item.arrowVisible
                itemArrowVisible = item.getShowArrow();
                // read item.secondText
                itemSecond = item.getSecondTitle();
            }

            // safeUnbox turns a null Boolean into false, so a null item or a null getShowArrow
            // result hides the icon.
            itemArrowVisibleBoolean = ViewDataBinding.safeUnbox(itemArrowVisible);
            if((dirtyFlags & 0x6L) != 0) {
                if(itemArrowVisibleBoolean) {
                        // 0x10 and 0x8 record whether the arrow branch was true or false in this
                        // pass's local copy of the flags.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            // For example, getShowArrow returning TRUE gives View.VISIBLE; FALSE or null gives
            // View.GONE, so the icon takes no layout space.
            iconAndroidVisibleItemArrowVisible0Int8 = ((itemArrowVisibleBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The click listener is set only on the container, and only after a full invalidation.
            this.mContainer.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.icon.setVisibility(iconAndroidVisibleItemArrowVisible0Int8);
            // titleText receives getSecondTitle and descriptionText receives getTitle; with a null
            // item both are set to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemSecond);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, itemTitle);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onViewClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        // item
        UISettingItem item = this.item;

        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        // A null listener drops the click; otherwise it receives the current item and the clicked
        // view.
        if (listenerJavaLangObjectNull) {
            listener.onBind(item, callbackArg_0);
        }
    }
}
