/*
 * Binds a video row: the root TVCommonRecyclerItemView gets the image URL and text that
 * TVCommonUtil derives from the program, and clicks go through mCallback to the listener. Each
 * setter marks a dirty bit and requests a rebind. executeBindings snapshots the bits, recomputes
 * the text and URL when the program or a full invalidation calls for it, and attaches the click
 * callback only after a full invalidation.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.services.bean.NLSProgram;

public class ItemVideoBindingImpl extends ItemVideoBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 1 holds only the root view; there are no includes and no id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root at index 0 is passed up as itemView instead of being stored in a separate field
        // here.
        super(bindingComponent, root, 0
            , (com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView) bindings[0]
            );
        this.itemView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // The binding starts fully dirty so the first pass sets the image, the title and the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-invalidation bit. It is the only bit that sets the click
                // listener and lies inside mask 0x6 for the content branch.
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
        // Id 4 sets the listener and id 2 sets the program; any other id returns false.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        } else if (2 == variableId) {
            setProgram((NLSProgram) variable);
        } else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // No branch in executeBindings tests 0x1; the listener is read only when a click
            // happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setProgram(@Nullable NLSProgram Program) {
        this.program = Program;
        synchronized(this) {
            // Bit 0x2 lies inside mask 0x6, so the next pass recomputes the text and the image
            // URL.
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
        java.lang.String programName = null;
        java.lang.String imageUrl = null;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock so a concurrent setter's bit is kept for the next
            // pass.
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        NLSProgram program = this.program;

        // The program goes to TVCommonUtil without a null check, so what a null program shows
        // depends on those helpers.
        if ((dirtyFlags & 0x6L) != 0) {

            programName = com.garlavo.smartphone.ufc.android.tv.util.TVCommonUtil.getProgramText(program);


            imageUrl = com.garlavo.smartphone.ufc.android.tv.util.TVCommonUtil.getProgramImageUrl(program);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // For example, after setProgram alone the flags are 0x2: 0x2 & 0x4 is zero, so the
            // listener is kept, and 0x2 & 0x6 is nonzero, so the content updates.
            this.itemView.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Both values computed above are written in the same pass, so the image and the title
            // always come from the same program.
            this.itemView.setImage(imageUrl);
            this.itemView.setTitle(programName);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onViewClick(int callbackId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        // program
        NLSProgram program = this.program;

        boolean listenerJavaLangObjectNull = false;

        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            // A null listener drops the click; otherwise it receives the current program and the
            // clicked view.
            listener.onBind(program, callbackArg_0);
        }
    }
}
