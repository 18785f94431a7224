/*
 * Binds one fighter row in search results: a ShadowOverlayContainer root that embeds an
 * item_common_fighter layout as a child binding. Each setter stores its variable, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings takes and clears those bits under the lock,
 * forwards uiFighter to the child binding, attaches the click callback after a full invalidation,
 * and then runs the child's pending bindings. A click travels through mCallback to onViewClick,
 * which hands the current fighter and the clicked view to the listener.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.bean.IFighter;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter;

public class ItemSearchFighterBindingImpl extends ItemSearchFighterBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include table has two slots. Slot 0 holds the container itself, and the
        // item_common_fighter layout lands at index 1, which the private constructor casts to
        // ItemCommonFighterBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[] {"item_common_fighter"},
            new int[] {1}, new int[] {com.garlavo.smartphone.ufc.android.tv.R.layout.item_common_fighter});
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

    public ItemSearchFighterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree into an array of 2 entries using the include table.
        // There is no id table because no other view is named.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemSearchFighterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 makes the child binding observed field 0, so its changes come
        // back through onFieldChange with localFieldId 0.
        super(bindingComponent, root, 1
            , (com.garlavo.smartphone.ufc.android.tv.databinding.ItemCommonFighterBinding) bindings[1]
            );
        this.mContainer = (androidx.leanback.widget.ShadowOverlayContainer) bindings[0];
        this.mContainer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // Starting fully dirty makes the first executeBindings both attach the click listener and
        // push uiFighter into the child.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-invalidation bit. It alone selects the click-listener branch,
                // and it falls inside mask 0x18 so setFighter is forwarded too; the child is
                // invalidated as well so both layouts rebind together.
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
        // Pending work in either this binding or the embedded child counts as pending.
        if (commonFighter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The variable ids 4, 2 and 1 pick listener, fighter and uiFighter. Any other id returns
        // false so the caller knows the variable is not part of this layout, and a wrong object
        // type makes the cast throw ClassCastException.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        } else if (2 == variableId) {
            setFighter((IFighter) variable);
        } else if (1 == variableId) {
            setUiFighter((UIFighter) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // No branch in executeBindings tests 0x2; the listener is only read when a click
            // happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setFighter(@Nullable IFighter Fighter) {
        this.fighter = Fighter;
        synchronized(this) {
            // Bit 0x4 is outside mask 0x18, so a new fighter alone does not touch the child; it is
            // read at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setUiFighter(@Nullable UIFighter UiFighter) {
        this.uiFighter = UiFighter;
        synchronized(this) {
            // Bit 0x8 lies inside mask 0x18, so the next pass forwards the new uiFighter to the
            // child.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCommonFighter((com.garlavo.smartphone.ufc.android.tv.databinding.ItemCommonFighterBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the child binding as a whole changed. Bit 0x1 is marked and true is returned
     * so the framework schedules a rebind.
     */
    private boolean onChangeCommonFighter(com.garlavo.smartphone.ufc.android.tv.databinding.ItemCommonFighterBinding CommonFighter, int fieldId) {
        switch (fieldId) {
            case 0 :
            {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter that runs during the pass sets its
            // bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        IFighter fighter = this.fighter;
        UIFighter uiFighter = this.uiFighter;
        // For example, after only setUiFighter the flags are 0x8: 0x8 & 0x18 is nonzero, so the
        // child receives the value, and 0x8 & 0x10 is zero, so the click listener is not set
        // again.
        if ((dirtyFlags & 0x18L) != 0) {
            commonFighter.setFighter(uiFighter);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.mContainer.setOnClickListener(mCallback);
        }
        // The child runs its own executeBindings in this same pass, so its views update together
        // with the container.
        executeBindingsOn(commonFighter);
    }

    // Listener Stub Implementations
    @Override
    public final void onViewClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        // fighter
        IFighter fighter = this.fighter;

        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        // With a null listener the click is dropped. The listener receives fighter, which may be
        // null, rather than uiFighter.
        if (listenerJavaLangObjectNull) {
            listener.onBind(fighter, callbackArg_0);
        }
    }
}
