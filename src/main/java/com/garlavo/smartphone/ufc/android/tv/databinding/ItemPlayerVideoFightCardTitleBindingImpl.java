/*
 * Binds a fight card to a title row. The card's upper-case name fills titleView, a second text
 * view is shown or hidden by the card's placeholder flag, and that view takes its text from a
 * fixed localization key. Clicks on the container reach onViewClick, which passes the current card
 * and the clicked view to the listener. Setters record a dirty bit (0x1 for the listener, 0x2 for
 * the card) and request a rebind, while invalidateAll sets 0x4. executeBindings clears the bits
 * under the lock and reapplies only what they cover.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil;

public class ItemPlayerVideoFightCardTitleBindingImpl extends ItemPlayerVideoFightCardTitleBinding implements com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final com.garlavo.app.core.ui.widget.NLTextView mboundView2;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemPlayerVideoFightCardTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 for the container, 1 for titleView and 2 for the localized text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemPlayerVideoFightCardTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked, which is also why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.leanback.widget.ShadowOverlayContainer) bindings[0]
            );
        this.titleView.setTag(null);
        this.container.setTag(null);
        this.mboundView2 = (com.garlavo.app.core.ui.widget.NLTextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.garlavo.smartphone.ufc.android.tv.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial flag value with 0x4, so the first pass sets the name and
        // visibility, attaches the click handler and applies the localization key.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing; 0x4 alone passes every test in executeBindings, so
                // dropping the other bits loses nothing.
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
        // Variable ids 4 and 2 select the listener and the card. A value of the wrong type throws
        // ClassCastException, and an unknown id returns false.
        if (4 == variableId) {
            setListener((com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener) variable);
        }
        else if (2 == variableId) {
            setFightCard((com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener Listener) {
        this.listener = Listener;
        synchronized(this) {
            // No branch in executeBindings tests 0x1, so a new listener updates no view.
            // onViewClick reads the field at click time, so the change still applies.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setFightCard(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard FightCard) {
        this.fightCard = FightCard;
        synchronized(this) {
            // 0x2 falls inside the 0x6 mask, so the name and the placeholder visibility are both
            // read again on the next pass.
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
            // Reading and clearing together under the lock keeps a concurrent setter's bit from
            // being wiped out; that setter also requests a fresh rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fightCardUpperCaseName = null;
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard fightCard = this.fightCard;
        boolean fightCardHasPlaceholder = false;
        int fightCardPlaceholderVisibilityInt = 0;

        // Example: after setFightCard alone, dirtyFlags is 0x2 and 0x2 & 0x6 = 0x2, so this block
        // runs; after setListener alone, 0x1 & 0x6 = 0 and it is skipped.
        if ((dirtyFlags & 0x6L) != 0) {


            // Starting at false means a null card hides the placeholder view. With fightCard null
            // the flag stays false, the visibility becomes GONE, and titleView is given null text.
            fightCardHasPlaceholder = false;
            if (fightCard != null) {
                // read fightCard.UpperCaseName
                fightCardUpperCaseName = fightCard.getUpperCaseName();
                // read fightCard.placeholderVisible
                fightCardHasPlaceholder = fightCard.isPlaceholderVisible();
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(fightCardHasPlaceholder) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // read fightCard.placeholderVisible ? View.VISIBLE : View.GONE
            fightCardPlaceholderVisibilityInt = fightCardHasPlaceholder? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Both views update together, because the name and the visibility come from the same read
        // of the card.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, fightCardUpperCaseName);
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            this.mboundView2.setVisibility(fightCardPlaceholderVisibilityInt);
        }
        // The click handler and the localization key never change, so they are applied only on a
        // full refresh. A later setFightCard does not reapply them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.container.setOnClickListener(mCallback1);
            // This text comes from the key, not from the card. The card only controls whether the
            // view is visible.
            DataBindingAdapterUtil.bindNLTextViewLocalization(this.mboundView2,
                        "nl.p.video.watching");
        }
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId,android.view.View callbackArg_0) {

        // listener
        com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener listener = this.listener;
        // fightCard
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard fightCard = this.fightCard;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // sourceId is ignored because the container is the only click source. Without a listener,
        // a click has no effect.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            // Passes the card held at click time, which may be null, together with the view that
            // was clicked.
            listener.onBind(fightCard, callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
