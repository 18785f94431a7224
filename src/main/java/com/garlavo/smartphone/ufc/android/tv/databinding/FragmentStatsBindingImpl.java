/*
 * Binds a fight stats screen. A program, a fight card and a compact flag fill the red and blue
 * fighter columns, the fight title, the result text and the event name, while an included
 * stats-table binding is observed as a child. Each setter stores its value, sets one bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * lock and recomputes only the texts and visibilities whose inputs changed. It then runs the child
 * table's bindings. The constructor and the static tables must agree on the fixed slot number of
 * every view in the array that mapBindings returns.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.android.nlwidgetkit.imageview.NLImageView;
import com.garlavo.android.nlwidgetkit.layout.NLFixedRatioLayout;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.CardFighterInfo;
import com.garlavo.smartphone.ufc.android.bean.FightCard;
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout;
import com.garlavo.smartphone.ufc.android.tv.util.StatsUtils;

public class FragmentStatsBindingImpl extends FragmentStatsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 38 is the total slot count and matches the count passed to mapBindings. Slot 0, the root
        // LinearLayout, holds the include of layout_stats_table, whose binding is placed in slot
        // 27.
        sIncludes = new ViewDataBinding.IncludedLayouts(38);
        sIncludes.setIncludes(0, new String[] {"layout_stats_table"}, new int[] {27}, new int[] {com.garlavo.smartphone.ufc.android.tv.R.layout.layout_stats_table});
        // Views that have an id but no binding expression get fixed slots 28 to 37 so mapBindings
        // can locate them by id. The constructor reads them back from the same slots. The ids come
        // from two different R classes, the tv one and com.garlavo.smartphone.ufc.android.R.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.tv.R.id.red_fight_image_container, 28);
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.R.id.red_fighter_image, 29);
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.tv.R.id.blue_fighter_image_container, 30);
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.R.id.blue_fighter_image, 31);
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.R.id.navigation_container, 32);
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.R.id.arrow_left, 33);
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.R.id.arrow_right, 34);
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.tv.R.id.space, 35);
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.tv.R.id.space2, 36);
        sViewsWithIds.put(com.garlavo.smartphone.ufc.android.R.id.stats_table_tabs, 37);
    }
    // views
    @NonNull
    private final LinearLayout mRoot;

    public FragmentStatsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns the 38-slot array that the private
        // constructor consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private FragmentStatsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of locally observed fields; only the included stats table, local
        // field 0, is observed. The casts must follow the parameter order of the base-class
        // constructor, which is why the slot numbers are out of order.
        super(bindingComponent, root, 1
            , (ImageView) bindings[33]
            , (ImageView) bindings[34]
            , (TextView) bindings[22]
            , (NLImageView) bindings[31]
            , (NLFixedRatioLayout) bindings[30]
            , (TextView) bindings[6]
            , (TextView) bindings[16]
            , (TextView) bindings[8]
            , (TextView) bindings[10]
            , (TextView) bindings[13]
            , (TextView) bindings[19]
            , (TextView) bindings[4]
            , (TextView) bindings[26]
            , (TextView) bindings[21]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[15]
            , (TextView) bindings[25]
            , (LinearLayout) bindings[32]
            , (TextView) bindings[12]
            , (TextView) bindings[20]
            , (NLFixedRatioLayout) bindings[28]
            , (NLImageView) bindings[29]
            , (TextView) bindings[5]
            , (TextView) bindings[14]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[17]
            , (TextView) bindings[3]
            , (TextView) bindings[23]
            , (TextView) bindings[24]
            , (Space) bindings[35]
            , (Space) bindings[36]
            , (LayoutStatsTableBinding) bindings[27]
            , (TVTabLayout) bindings[37]
            , (TextView) bindings[18]
            );
        // Clearing each bound view's tag removes the placeholder tag that data binding uses to
        // locate views, so it is not mistaken for an app tag later.
        this.blueCountry.setTag(null);
        this.blueFirstName.setTag(null);
        this.blueHeight.setTag(null);
        this.blueLastName.setTag(null);
        this.blueNickname.setTag(null);
        this.blueRecord.setTag(null);
        this.blueWeight.setTag(null);
        this.blueWeightClass.setTag(null);
        this.blueWinnerBadge.setTag(null);
        this.countryLabel.setTag(null);
        this.eventName.setTag(null);
        this.fightTitle.setTag(null);
        this.heightLabel.setTag(null);
        // Slot 0 is the layout root. It is kept in a private field because the base class exposes
        // no field for it.
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.methodText.setTag(null);
        this.recordLabel.setTag(null);
        this.redCountry.setTag(null);
        this.redFirstName.setTag(null);
        this.redHeight.setTag(null);
        this.redLastName.setTag(null);
        this.redNickname.setTag(null);
        this.redRecord.setTag(null);
        this.redWeight.setTag(null);
        this.redWeightClass.setTag(null);
        this.redWinnerBadge.setTag(null);
        this.roundText.setTag(null);
        this.weightLabel.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate-all bit and falls inside every mask used in
                // executeBindings (0x12, 0x14 and 0x1c), so every branch runs. Plain assignment
                // instead of OR is enough because this bit already covers all the other bits.
                mDirtyFlags = 0x10L;
        }
        // The included table keeps its own dirty state, so it has to be invalidated separately.
        statsTable.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings count as pending if either this layout or the included table still has work
            // to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (statsTable.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6, 7 and 3 are the variable ids for program, card and compact. Any other id returns
        // false so the caller knows this layout has no such variable.
        if (6 == variableId) {
            setProgram((NLSProgram) variable);
        }
        else if (7 == variableId) {
            setCard((FightCard) variable);
        }
        else if (3 == variableId) {
            // This is an unboxing cast, so passing null for compact throws NullPointerException.
            setCompact((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProgram(@Nullable NLSProgram Program) {
        this.program = Program;
        synchronized(this) {
            // Bit 0x2 is tested only by mask 0x12, so a program change rewrites the event name and
            // nothing else.
            mDirtyFlags |= 0x2L;
        }
        // notifyPropertyChanged informs observers of this binding. requestRebind schedules
        // executeBindings rather than running it immediately.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public void setCard(@Nullable FightCard Card) {
        this.card = Card;
        synchronized(this) {
            // Bit 0x4 falls in both mask 0x14, which covers the fighter texts and labels, and mask
            // 0x1c, which covers the winner badges and result visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public void setCompact(boolean Compact) {
        this.compact = Compact;
        synchronized(this) {
            // Bit 0x8 falls only in mask 0x1c, because compact is an input only to isRedWinner,
            // hasRound and isBlueWinner.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included stats table, which the 1 passed to super registered.
        switch (localFieldId) {
            case 0 :
                return onChangeStatsTable((LayoutStatsTableBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatsTable(LayoutStatsTableBinding StatsTable, int fieldId) {
        // Only fieldId 0, a change to the child as a whole, sets bit 0x1, and returning true
        // requests a rebind. Bit 0x1 is in none of the masks in executeBindings, so that pass only
        // reaches executeBindingsOn(statsTable).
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
        // The bits are copied and cleared in one locked step. A setter running concurrently either
        // lands before the copy or sets a fresh bit that the next pass picks up.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read into locals once so every value derived in this pass comes from the
        // same inputs.
        NLSProgram program = this.program;
        FightCard card = this.card;
        boolean compact = this.compact;

        // These defaults are written to views only if their compute branch ran, because each write
        // block below uses the same mask as its compute block, or a narrower one nested inside it.
        String programNameUpperCase = null;
        String fightTitleText = null;
        String methodUpperCase = null;
        String blueCountryText = null;
        String blueFirstNameUpperCase = null;
        String blueLastNameUpperCase = null;
        String blueWeightClassUpperCase = null;
        String blueHeightText = null;
        String blueNicknameText = null;
        String blueRecordText = null;
        String blueWeightText = null;
        String redCountryText = null;
        String redFirstNameUpperCase = null;
        String redLastNameUpperCase = null;
        String redWeightClassUpperCase = null;
        String redHeightText = null;
        String redNicknameText = null;
        String redRecordText = null;
        String redWeightText = null;
        String displayRound = null;
        int countryVisibility = 0;
        int heightVisibility = 0;
        int recordVisibility = 0;
        int weightVisibility = 0;
        int redWinnerVisibility = 0;
        int blueWinnerVisibility = 0;
        int resultVisibility = 0;

        // Mask 0x12 means the program bit or invalidate-all. Example: after setProgram alone the
        // flags are 0x2, so only this block and the eventName write run.
        if ((dirtyFlags & 0x12L) != 0) {
            String programName = null;
            if (program != null) {
                programName = program.getName();
            }
            // A null program or a null name leaves the upper-cased value null, and eventName is
            // then set to null.
            if (programName != null) {
                // toUpperCase() with no argument uses the default locale.
                programNameUpperCase = programName.toUpperCase();
            }
        }
        // Mask 0x1c means card, compact or invalidate-all. The inner 0x14 test narrows that to
        // card or invalidate-all, because compact affects only the winner and result visibilities.
        if ((dirtyFlags & 0x1cL) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {
                // card is passed to StatsUtils unchanged and may be null. These four booleans
                // decide the visibility of the height, country, record and weight labels.
                boolean heightVisible = StatsUtils.hasHeight(card);
                boolean countryVisible = StatsUtils.hasCountry(card);
                boolean recordVisible = StatsUtils.hasRecord(card);
                fightTitleText = StatsUtils.getVersusTitle(card);
                boolean weightVisible = StatsUtils.hasWeight(card);
                // the flag bits above 0x10 set here are never read
                if ((dirtyFlags & 0x14L) != 0) {
                    if (heightVisible) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (countryVisible) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (recordVisible) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (weightVisible) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }

                CardFighterInfo cardBlue = null;
                CardFighterInfo cardRed = null;
                FightCard.Home cardBlueHome = null;
                FightCard.Result cardRound = null;
                FightCard.Home cardRedHome = null;
                // With no card, every fighter, home and round object stays null, so each fighter
                // text below is set to null.
                if (card != null) {
                    cardBlue = card.getBlue();
                    cardRed = card.getRed();
                    cardBlueHome = card.getBlueHome();
                    cardRound = card.getRound();
                    cardRedHome = card.getRedHome();
                }

                // INVISIBLE hides a label but keeps its layout space, unlike GONE.
                heightVisibility = heightVisible ? View.VISIBLE : View.INVISIBLE;
                countryVisibility = countryVisible ? View.VISIBLE : View.INVISIBLE;
                recordVisibility = recordVisible ? View.VISIBLE : View.INVISIBLE;
                weightVisibility = weightVisible ? View.VISIBLE : View.INVISIBLE;

                // Names, weight classes and the method are upper-cased below. Height, weight,
                // record, nickname, country and round are shown exactly as returned.
                String blueWeightClass = null;
                String blueFirstName = null;
                String blueLastName = null;
                if (cardBlue != null) {
                    blueWeightClass = cardBlue.getWeightClass();
                    blueFirstName = cardBlue.getFirstName();
                    blueLastName = cardBlue.getLastName();
                    blueHeightText = cardBlue.getHeight();
                    blueNicknameText = cardBlue.getDisplayNickName();
                    blueRecordText = cardBlue.getRecord();
                    blueWeightText = cardBlue.getWeight();
                }
                String redFirstName = null;
                String redWeightClass = null;
                String redLastName = null;
                if (cardRed != null) {
                    redNicknameText = cardRed.getDisplayNickName();
                    redHeightText = cardRed.getHeight();
                    redWeightText = cardRed.getWeight();
                    redFirstName = cardRed.getFirstName();
                    redWeightClass = cardRed.getWeightClass();
                    redLastName = cardRed.getLastName();
                    redRecordText = cardRed.getRecord();
                }
                if (cardBlueHome != null) {
                    blueCountryText = cardBlueHome.getCountry();
                }
                String method = null;
                if (cardRound != null) {
                    displayRound = cardRound.getDisplayRound();
                    method = cardRound.getMethod();
                }
                if (cardRedHome != null) {
                    redCountryText = cardRedHome.getCountry();
                }

                if (blueWeightClass != null) {
                    blueWeightClassUpperCase = blueWeightClass.toUpperCase();
                }
                if (blueFirstName != null) {
                    blueFirstNameUpperCase = blueFirstName.toUpperCase();
                }
                if (blueLastName != null) {
                    blueLastNameUpperCase = blueLastName.toUpperCase();
                }
                if (redFirstName != null) {
                    redFirstNameUpperCase = redFirstName.toUpperCase();
                }
                if (redWeightClass != null) {
                    redWeightClassUpperCase = redWeightClass.toUpperCase();
                }
                if (redLastName != null) {
                    redLastNameUpperCase = redLastName.toUpperCase();
                }
                if (method != null) {
                    methodUpperCase = method.toUpperCase();
                }
            }

            // These three values depend on both compact and card, so they run on any bit in 0x1c.
            // Example: setCompact(true) alone gives flags 0x8, which passes 0x1c but not 0x14, so
            // only these values and the four visibility writes are recomputed.
            boolean redWinner = StatsUtils.isRedWinner(compact, card);
            boolean resultVisible = StatsUtils.hasRound(compact, card);
            boolean blueWinner = StatsUtils.isBlueWinner(compact, card);
            if ((dirtyFlags & 0x1cL) != 0) {
                if (redWinner) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (resultVisible) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {
                if (blueWinner) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            // A single resultVisibility value controls both methodText and roundText.
            resultVisibility = resultVisible ? View.VISIBLE : View.INVISIBLE;
            redWinnerVisibility = redWinner ? View.VISIBLE : View.INVISIBLE;
            blueWinnerVisibility = blueWinner ? View.VISIBLE : View.INVISIBLE;
        }

        // These writes use the same mask as the block that computed them, so they never apply an
        // uncomputed default.
        if ((dirtyFlags & 0x14L) != 0) {
            TextViewBindingAdapter.setText(this.blueCountry, blueCountryText);
            TextViewBindingAdapter.setText(this.blueFirstName, blueFirstNameUpperCase);
            TextViewBindingAdapter.setText(this.blueHeight, blueHeightText);
            TextViewBindingAdapter.setText(this.blueLastName, blueLastNameUpperCase);
            TextViewBindingAdapter.setText(this.blueNickname, blueNicknameText);
            TextViewBindingAdapter.setText(this.blueRecord, blueRecordText);
            TextViewBindingAdapter.setText(this.blueWeight, blueWeightText);
            TextViewBindingAdapter.setText(this.blueWeightClass, blueWeightClassUpperCase);
            this.countryLabel.setVisibility(countryVisibility);
            TextViewBindingAdapter.setText(this.fightTitle, fightTitleText);
            this.heightLabel.setVisibility(heightVisibility);
            TextViewBindingAdapter.setText(this.methodText, methodUpperCase);
            this.recordLabel.setVisibility(recordVisibility);
            TextViewBindingAdapter.setText(this.redCountry, redCountryText);
            TextViewBindingAdapter.setText(this.redFirstName, redFirstNameUpperCase);
            TextViewBindingAdapter.setText(this.redHeight, redHeightText);
            TextViewBindingAdapter.setText(this.redLastName, redLastNameUpperCase);
            TextViewBindingAdapter.setText(this.redNickname, redNicknameText);
            TextViewBindingAdapter.setText(this.redRecord, redRecordText);
            TextViewBindingAdapter.setText(this.redWeight, redWeightText);
            TextViewBindingAdapter.setText(this.redWeightClass, redWeightClassUpperCase);
            TextViewBindingAdapter.setText(this.roundText, displayRound);
            this.weightLabel.setVisibility(weightVisibility);
        }
        // methodText and roundText get their text under 0x14 but their visibility under 0x1c. A
        // compact change can therefore show or hide them without rewriting their text.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.blueWinnerBadge.setVisibility(blueWinnerVisibility);
            this.methodText.setVisibility(resultVisibility);
            this.redWinnerBadge.setVisibility(redWinnerVisibility);
            this.roundText.setVisibility(resultVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The event name depends only on program and invalidate-all, so card or compact
            // changes leave it untouched.
            TextViewBindingAdapter.setText(this.eventName, programNameUpperCase);
        }
        // Runs the included table's pending bindings in the same pass, after this layout's own
        // views are set.
        executeBindingsOn(statsTable);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
    /* flag mapping
        flag 0 (0x1L): statsTable
        flag 1 (0x2L): program
        flag 2 (0x4L): card
        flag 3 (0x8L): compact
        flag 4 (0x10L): invalidate all
    flag mapping end*/
}
