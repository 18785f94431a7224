/*
 * Gives the stats screen typed, final references to each view of its layout, plus three bindable
 * variables for a subclass to turn into view updates: a program, a fight card and a compact flag.
 * A subclass resolves every view from the inflated root and hands them all to the one constructor.
 * The constructor stores each view, then registers the nested stats table binding as contained, so
 * the table rebinds as part of this binding. The red and blue corners are mirrored sets of the
 * same widgets, with single label views for country, height, record and weight.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

/**
 * Stats screen of one bout: the two fighters side by side and the included stats table.
 */
public abstract class FragmentStatsBinding extends ViewDataBinding {
    /**
     * Each view field is final and assigned only in the constructor, so it points at the same view
     * for the life of this binding; NonNull marks that callers may use it without a null check.
     */
    @NonNull
    public final android.widget.ImageView arrowLeft;
    @NonNull
    public final android.widget.ImageView arrowRight;
    @NonNull
    public final android.widget.TextView blueCountry;
    @NonNull
    public final com.garlavo.android.nlwidgetkit.imageview.NLImageView blueFighterImage;
    @NonNull
    public final com.garlavo.android.nlwidgetkit.layout.NLFixedRatioLayout blueFighterImageContainer;
    @NonNull
    public final android.widget.TextView blueFirstName;
    @NonNull
    public final android.widget.TextView blueHeight;
    @NonNull
    public final android.widget.TextView blueLastName;
    @NonNull
    public final android.widget.TextView blueNickname;
    @NonNull
    public final android.widget.TextView blueRecord;
    @NonNull
    public final android.widget.TextView blueWeight;
    @NonNull
    public final android.widget.TextView blueWeightClass;
    @NonNull
    public final android.widget.TextView blueWinnerBadge;
    @NonNull
    public final android.widget.TextView countryLabel;
    @NonNull
    public final android.widget.TextView eventName;
    @NonNull
    public final android.widget.TextView fightTitle;
    @NonNull
    public final android.widget.TextView heightLabel;
    @NonNull
    public final android.widget.TextView methodText;
    @NonNull
    public final android.widget.LinearLayout navigationContainer;
    @NonNull
    public final android.widget.TextView recordLabel;
    @NonNull
    public final android.widget.TextView redCountry;
    @NonNull
    public final com.garlavo.android.nlwidgetkit.layout.NLFixedRatioLayout redFightImageContainer;
    @NonNull
    public final com.garlavo.android.nlwidgetkit.imageview.NLImageView redFighterImage;
    @NonNull
    public final android.widget.TextView redFirstName;
    @NonNull
    public final android.widget.TextView redHeight;
    @NonNull
    public final android.widget.TextView redLastName;
    @NonNull
    public final android.widget.TextView redNickname;
    @NonNull
    public final android.widget.TextView redRecord;
    @NonNull
    public final android.widget.TextView redWeight;
    @NonNull
    public final android.widget.TextView redWeightClass;
    @NonNull
    public final android.widget.TextView redWinnerBadge;
    @NonNull
    public final android.widget.TextView roundText;
    /**
     * Space widgets take room in the layout and draw nothing.
     */
    @NonNull
    public final androidx.legacy.widget.Space space;
    @NonNull
    public final androidx.legacy.widget.Space space2;
    /**
     * Holds the binding of the included stats table layout rather than a view; the table's own
     * views are reached through its fields, and its root view sits inside this layout's tree.
     */
    @NonNull
    public final com.garlavo.smartphone.ufc.android.tv.databinding.LayoutStatsTableBinding statsTable;
    @NonNull
    public final com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout statsTableTabs;
    @NonNull
    public final android.widget.TextView weightLabel;
    /**
     * Bindable marks these as properties whose changes can be announced through
     * notifyPropertyChanged; until assigned they keep Java defaults: null for program and card,
     * false for compact.
     */
    @Bindable
    protected com.garlavo.services.bean.NLSProgram program;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.bean.FightCard card;
    @Bindable
    protected boolean compact;

    /**
     * localFieldCount is the number of observable fields the subclass tracks and goes straight to
     * the base class. The view parameters must arrive in the same order as the fields. Many are
     * TextViews, so two swapped by a caller would still compile and show data in each other's
     * places.
     */
    protected FragmentStatsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView arrowLeft
        , android.widget.ImageView arrowRight
        , android.widget.TextView blueCountry
        , com.garlavo.android.nlwidgetkit.imageview.NLImageView blueFighterImage
        , com.garlavo.android.nlwidgetkit.layout.NLFixedRatioLayout blueFighterImageContainer
        , android.widget.TextView blueFirstName
        , android.widget.TextView blueHeight
        , android.widget.TextView blueLastName
        , android.widget.TextView blueNickname
        , android.widget.TextView blueRecord
        , android.widget.TextView blueWeight
        , android.widget.TextView blueWeightClass
        , android.widget.TextView blueWinnerBadge
        , android.widget.TextView countryLabel
        , android.widget.TextView eventName
        , android.widget.TextView fightTitle
        , android.widget.TextView heightLabel
        , android.widget.TextView methodText
        , android.widget.LinearLayout navigationContainer
        , android.widget.TextView recordLabel
        , android.widget.TextView redCountry
        , com.garlavo.android.nlwidgetkit.layout.NLFixedRatioLayout redFightImageContainer
        , com.garlavo.android.nlwidgetkit.imageview.NLImageView redFighterImage
        , android.widget.TextView redFirstName
        , android.widget.TextView redHeight
        , android.widget.TextView redLastName
        , android.widget.TextView redNickname
        , android.widget.TextView redRecord
        , android.widget.TextView redWeight
        , android.widget.TextView redWeightClass
        , android.widget.TextView redWinnerBadge
        , android.widget.TextView roundText
        , androidx.legacy.widget.Space space
        , androidx.legacy.widget.Space space2
        , com.garlavo.smartphone.ufc.android.tv.databinding.LayoutStatsTableBinding statsTable
        , com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout statsTableTabs
        , android.widget.TextView weightLabel
        ) {
        // Java requires the base constructor first; it records the root view and the binding
        // component before any view is stored.
        super(bindingComponent, root, localFieldCount);
        this.arrowLeft = arrowLeft;
        this.arrowRight = arrowRight;
        this.blueCountry = blueCountry;
        this.blueFighterImage = blueFighterImage;
        this.blueFighterImageContainer = blueFighterImageContainer;
        this.blueFirstName = blueFirstName;
        this.blueHeight = blueHeight;
        this.blueLastName = blueLastName;
        this.blueNickname = blueNickname;
        this.blueRecord = blueRecord;
        this.blueWeight = blueWeight;
        this.blueWeightClass = blueWeightClass;
        this.blueWinnerBadge = blueWinnerBadge;
        this.countryLabel = countryLabel;
        this.eventName = eventName;
        this.fightTitle = fightTitle;
        this.heightLabel = heightLabel;
        this.methodText = methodText;
        this.navigationContainer = navigationContainer;
        this.recordLabel = recordLabel;
        this.redCountry = redCountry;
        this.redFightImageContainer = redFightImageContainer;
        this.redFighterImage = redFighterImage;
        this.redFirstName = redFirstName;
        this.redHeight = redHeight;
        this.redLastName = redLastName;
        this.redNickname = redNickname;
        this.redRecord = redRecord;
        this.redWeight = redWeight;
        this.redWeightClass = redWeightClass;
        this.redWinnerBadge = redWinnerBadge;
        this.roundText = roundText;
        this.space = space;
        this.space2 = space2;
        this.statsTable = statsTable;
        this.statsTableTabs = statsTableTabs;
        this.weightLabel = weightLabel;
        // Must run after statsTable is assigned. It links the table binding to this one as its
        // container, so a rebind requested by the table is routed through this binding and both
        // update in the same pass. Without it, the table would schedule and run its updates on its
        // own.
        setContainedBinding(this.statsTable);
    }
}
