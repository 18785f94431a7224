/*
 * Binds a category drop-down item. The category's title goes into titleText, and a click on the
 * container calls the listener with the current category and the clicked view. Each setter stores
 * its value, sets its own dirty bit and schedules a rebind. executeBindings rewrites the title
 * when the category bit or the invalidate-all bit is set, and attaches the click handler only on a
 * full invalidation. The click handler reads the fields at click time, so a new listener or
 * category takes effect without waiting for a rebind.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ShadowOverlayContainer;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem;
import com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public class ItemCategoryDropDownBindingImpl extends ItemCategoryDropDownBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The layout has no includes and no id-only views, so both static tables are null and the
        // mapping relies only on bound views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;

    public ItemCategoryDropDownBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 2 slots: the container as root at 0 and titleText at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemCategoryDropDownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The container is both slot 0 and the root, so the base class holds it as a field and no
        // separate root field is needed.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (ShadowOverlayContainer) bindings[0]
            );
        this.titleText.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        // The generated OnClickListener forwards clicks to onViewClick with source id 1. It is
        // created before invalidateAll, so the scheduled first pass attaches a non-null callback.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit and the only bit that attaches the click listener.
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
        // 4 and 2 are the listener and category variable ids; any other id returns false.
        if (4 == variableId) {
            setListener((DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setCategory((FightPassCategoryItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // Bit 0x1 is in neither mask 0x6 nor mask 0x4, so the pass this schedules changes no
            // view. The new listener still applies because onViewClick reads the field at click
            // time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setCategory(@Nullable FightPassCategoryItem Category) {
        this.category = Category;
        synchronized(this) {
            // Bit 0x2 falls in mask 0x6, so a new category rewrites the title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DataBindingListener listener = this.listener;
        FightPassCategoryItem category = this.category;
        String categoryGetTitle = null;

        // Mask 0x6 means category or invalidate-all. A null category leaves the title null, and
        // titleText is then set to null.
        if ((dirtyFlags & 0x6L) != 0) {
                if (category != null) {
                    categoryGetTitle = category.getTitle();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, categoryGetTitle);
        }
        // The callback object never changes, so attaching it once per full invalidation is enough.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onViewClick(int sourceId , View callbackArg_0) {
        // Reads the current fields at click time. A null listener makes the click do nothing, and
        // the category is passed as is, possibly null. sourceId is ignored because this layout has
        // only one callback.
        DataBindingListener listener = this.listener;
        FightPassCategoryItem category = this.category;
        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener != null);
        if (listenerJavaLangObjectNull) {
            listener.onBind(category, callbackArg_0);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so changes inside the category never trigger a rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): category
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
