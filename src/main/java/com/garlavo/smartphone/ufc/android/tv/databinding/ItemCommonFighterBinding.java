/*
 * Holds typed references to the views of one fighter card, plus one bindable fighter that a
 * subclass maps onto them through setFighter. The views include the image in its fixed-ratio
 * frame, the name lines, nickname, rank, weight class and champion label.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

/**
 * Fighter card shared by the fighter lists (included by the fighter item layouts).
 */
public abstract class ItemCommonFighterBinding extends ViewDataBinding {
    @NonNull
    public final com.garlavo.app.core.ui.widget.NLTextView championLabel;
    @NonNull
    public final android.widget.TextView firstName;
    @NonNull
    public final com.garlavo.android.nlwidgetkit.imageview.NLImageView fighterImage;
    @NonNull
    public final android.widget.TextView lastName;
    @NonNull
    public final com.garlavo.android.nlwidgetkit.layout.NLFixedRatioLayout ratioLayout;
    @NonNull
    public final android.widget.TextView nickName;
    @NonNull
    public final android.widget.TextView pfpText;
    @NonNull
    public final android.widget.TextView rankText;
    @NonNull
    public final android.widget.TextView weightClassText;
    /**
     * Declared last although it is a layout that groups other views; its constructor slot is also
     * last, so callers must pass it in that position.
     */
    @NonNull
    public final android.widget.LinearLayout fighterNameCardWeightclassLayout;
    /**
     * The bound fighter, null until a subclass assigns it; being protected, it is reached by
     * subclasses, while callers go through setFighter.
     */
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter mFighter;

    protected ItemCommonFighterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.garlavo.app.core.ui.widget.NLTextView championLabel
        , android.widget.TextView firstName
        , com.garlavo.android.nlwidgetkit.imageview.NLImageView fighterImage
        , android.widget.TextView lastName
        , com.garlavo.android.nlwidgetkit.layout.NLFixedRatioLayout ratioLayout
        , android.widget.TextView nickName
        , android.widget.TextView pfpText
        , android.widget.TextView rankText
        , android.widget.TextView weightClassText
        , android.widget.LinearLayout fighterNameCardWeightclassLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.championLabel = championLabel;
        this.firstName = firstName;
        this.fighterImage = fighterImage;
        this.lastName = lastName;
        this.ratioLayout = ratioLayout;
        this.nickName = nickName;
        this.pfpText = pfpText;
        this.rankText = rankText;
        this.weightClassText = weightClassText;
        this.fighterNameCardWeightclassLayout = fighterNameCardWeightclassLayout;
    }

    /**
     * Abstract so that code holding this base type can bind a fighter without knowing the concrete
     * class; Nullable allows null, and what a null clears is up to the implementation.
     */
    public abstract void setFighter(@Nullable com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter fighter);
}
