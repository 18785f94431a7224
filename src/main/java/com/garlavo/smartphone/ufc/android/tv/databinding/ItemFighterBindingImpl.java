/*
 * Binds a card whose ShadowOverlayContainer wraps an included item_common_fighter layout, whose
 * binding is commonFighter. A uiFighter change flows into commonFighter.setFighter and sets the
 * container's visibility, and executeBindingsOn then runs the nested binding's pass inside this
 * one, so parent and child update together. The nested binding is watched as local field 0, and
 * invalidateAll and hasPendingBindings both reach into it. The listener and fighter are not read
 * while binding; onViewClick reads them when the card is clicked and passes the IFighter, not the
 * UIFighter, to the listener.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener;

public class ItemFighterBindingImpl extends ItemFighterBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Two binding slots: slot 0 is the container, slot 1 receives the included layout's
        // binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The include sits under the view in slot 0, and its binding lands in slot 1 of the array
        // mapBindings returns.
        sIncludes.setIncludes(0, new String[] {"item_common_fighter"}
            , new int[] {1}
            , new int[] {com.garlavo.smartphone.ufc.android.tv.R.layout.item_common_fighter});
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.leanback.widget.ShadowOverlayContainer overlayContainer;
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public ItemFighterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemFighterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 local field: the nested binding, observed under id 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (com.garlavo.smartphone.ufc.android.tv.databinding.ItemCommonFighterBinding) bindings[1]
        );
        this.overlayContainer = (androidx.leanback.widget.ShadowOverlayContainer) bindings[0];
        this.overlayContainer.setTag(null);
        setRootTag(root);
        clickListener = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the variable-free bit is set here; the nested binding is invalidated
                // separately on the next line, so both rebuild fully.
                mDirtyFlags = 0x10L;
        }
        commonFighter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here, so callers waiting on this
        // binding also wait for the child.
        if (commonFighter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // variable ids: 4 = listener, 2 = fighter, 1 = uiFighter
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setListener((DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setFighter((IFighter) variable);
        }
        else if (1 == variableId) {
            setUiFighter((UIFighter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Property ids 4, 2 and 1 in these setters mirror the ids setVariable dispatches on.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setFighter(@Nullable IFighter Fighter) {
        this.fighter = Fighter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setUiFighter(@Nullable UIFighter UiFighter) {
        this.uiFighter = UiFighter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the nested commonFighter binding passed to the constructor.
                return onChangeCommonFighter((com.garlavo.smartphone.ufc.android.tv.databinding.ItemCommonFighterBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonFighter(com.garlavo.smartphone.ufc.android.tv.databinding.ItemCommonFighterBinding CommonFighter, int fieldId) {
        // Field id 0 is the data binding library's all-properties id; only such a whole-binding
        // change marks bit 0x1, and returning true asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DataBindingListener listener = this.listener;
        IFighter fighter = this.fighter;
        UIFighter uiFighter = this.uiFighter;
        boolean uiFighterIdEmpty = false;
        int overlayVisibility = 0;
        // 0x18 combines the uiFighter bit (0x8) and the variable-free bit (0x10), so visibility is
        // recomputed on first bind and after every setUiFighter call.
        if ((dirtyFlags & 0x18L) != 0) {
                boolean uiFighterJavaLangObjectNull = false;

                uiFighterJavaLangObjectNull = (uiFighter) != (null);
                // With a null uiFighter the empty-id flag stays false and the card stays visible.
                if (uiFighterJavaLangObjectNull) {

                    uiFighterIdEmpty = uiFighter.isIdEmpty();
                }
                if((dirtyFlags & 0x18L) != 0) {
                    if(uiFighterIdEmpty) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // hide the card when the fighter has no id
                overlayVisibility = uiFighterIdEmpty ? android.view.View.GONE : 0;
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Hands the same UIFighter to the nested binding before executeBindingsOn below, so
            // the child's pass sees the new value. Example: a UIFighter whose isIdEmpty() is true
            // yields GONE for the container and is still passed on.
            this.commonFighter.setFighter(uiFighter);
            this.overlayContainer.setVisibility(overlayVisibility);
        }
        // The click listener is attached only on a full invalidation, since the callback object
        // never changes.
        if ((dirtyFlags & 0x10L) != 0) {

            this.overlayContainer.setOnClickListener(clickListener);
        }
        // Runs the nested binding's pending bindings now, within this pass.
        executeBindingsOn(commonFighter);
    }

    @Override
    public final void onViewClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        DataBindingListener listener = this.listener;
        IFighter fighter = this.fighter;
        boolean listenerJavaLangObjectNull = false;
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // fighter may be null and is passed as is; a null listener makes the click a no-op.
            listener.onBind(fighter, callbackArg_0);
        }
    }
    // dirty flags: 0x1L commonFighter, 0x2L listener, 0x4L fighter, 0x8L uiFighter,
    // 0x10L bindings without variables, 0x20L/0x40L id not empty/empty
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
