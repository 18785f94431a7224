/*
 * Fills a fighter card from a UIFighter. First name, last name, nickname, rank, weight class and a
 * pfp text go into TextViews, and the image URL goes to DataBindingAdapterUtil.bindImageUrl. The
 * champion label and the pfp text are shown or hidden from two booleans. setFighter stores the
 * fighter, sets bit 0x1 and requests a rebind. executeBindings() rereads every fighter value
 * whenever 0x1 or the invalidate-all bit 0x2 is set. The champion label's localized text is bound
 * only on full invalidation, because its key is a constant.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.garlavo.smartphone.ufc.android.tv.R;

public class ItemCommonFighterBindingImpl extends ItemCommonFighterBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The weight-class layout has no binding expression of its own. Listing its id makes
        // mapBindings place it in slot 9, from which the constructor passes it to the base type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fighter_name_card_weightclass_layout, 9);
    }
    // dirty flags: 0x1L fighter, 0x2L invalidate all
    private long mDirtyFlags = -1L;

    public ItemCommonFighterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 to 8 hold the views bound below, and 9 holds the weight-class layout found
        // by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemCommonFighterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlavo.app.core.ui.widget.NLTextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (com.garlavo.android.nlwidgetkit.imageview.NLImageView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (com.garlavo.android.nlwidgetkit.layout.NLFixedRatioLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            );
        this.championLabel.setTag(null);
        this.firstName.setTag(null);
        this.fighterImage.setTag(null);
        this.lastName.setTag(null);
        this.ratioLayout.setTag(null);
        this.nickName.setTag(null);
        this.pfpText.setTag(null);
        this.rankText.setTag(null);
        this.weightClassText.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts at -1, so work is already pending. invalidateAll() narrows it to the
        // invalidate-all bit 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5, the fighter, belongs to this layout; any other id returns false and leaves
        // the binding unchanged.
        if (5 == variableId) {
            setFighter((com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFighter(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter Fighter) {
        this.mFighter = Fighter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them under the lock, so a setFighter call
            // during this pass marks a new bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter localFighter = mFighter;
        int fighterHasPfpViewVISIBLEViewGONE = 0;
        int fighterHasChampViewVISIBLEViewGONE = 0;
        java.lang.String fighterImageUrl = null;
        java.lang.String fighterFirstName = null;
        java.lang.String fighterPfpText = null;
        java.lang.String fighterWeightClassName = null;
        java.lang.String fighterRank = null;
        boolean fighterHasPfp = false;
        java.lang.String fighterNickName = null;
        boolean fighterHasChampionsTitle = false;
        java.lang.String fighterLastName = null;

        // Mask 0x3 covers the fighter bit and the invalidate-all bit. Any pending work for this
        // card therefore reloads all nine fighter values together.
        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                // With a null fighter every string stays null and both booleans stay false. The
                // card then shows empty texts, and both the champion label and the pfp text are
                // GONE.
                if(localFighter != null) {
                    fighterHasChampionsTitle = localFighter.isChampion();
                    fighterNickName = localFighter.getNickname();
                    fighterPfpText = localFighter.getPfp();
                    fighterFirstName = localFighter.getFirstName();
                    fighterLastName = localFighter.getLastName();
                    fighterRank = localFighter.getRank();
                    fighterImageUrl = localFighter.getImgUrl();
                    fighterHasPfp = localFighter.getHasPfp();
                    fighterWeightClassName = localFighter.getWeightClass();
                }

                if((dirtyFlags & 0x3L) != 0) {
                    if(fighterHasChampionsTitle) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(fighterHasPfp) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                    // read fighter.hasChampionsTitle ? View.VISIBLE : View.GONE
                    fighterHasChampViewVISIBLEViewGONE = ((fighterHasChampionsTitle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read fighter.hasPfp ? View.VISIBLE : View.GONE
                    fighterHasPfpViewVISIBLEViewGONE = ((fighterHasPfp) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }

        // Every view except the localized label is rewritten together. Example: after setFighter
        // the flags are 0x1, and 0x1 & 0x3 = 0x1, so texts, image and both visibilities update
        // even when only one fighter field differs.
        if ((dirtyFlags & 0x3L) != 0) {
            this.championLabel.setVisibility(fighterHasChampViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstName, fighterFirstName);
            // The image goes through the app's own bindImageUrl adapter, which receives a null URL
            // when the fighter is null.
            com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil.bindImageUrl(this.fighterImage, fighterImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastName, fighterLastName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nickName, fighterNickName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pfpText, fighterPfpText);
            this.pfpText.setVisibility(fighterHasPfpViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rankText, fighterRank);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weightClassText, fighterWeightClassName);
        }
        // The key is fixed, so the label text is bound only when 0x2 is set, that is after
        // invalidateAll(), and not on each fighter change. Its visibility still follows isChampion
        // through the block above.
        if ((dirtyFlags & 0x2L) != 0) {
            com.garlavo.smartphone.ufc.android.tv.DataBindingAdapterUtil.bindNLTextViewLocalization(this.championLabel, "nl.p.fighters.champion");
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable fields are watched and this always reports
        // no change.
        return false;
    }
}
