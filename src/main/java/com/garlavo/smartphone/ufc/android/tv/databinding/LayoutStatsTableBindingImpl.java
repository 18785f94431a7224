/*
 * Fills a three-row stats table from a list of FightCardStatsColumn values. For i from 0 to 8,
 * column i supplies the title, red and blue strings shown in statsTitle i, statsRed i and
 * statsBlue i. setColumns stores the list, marks bit 0x1 and requests a rebind, and invalidateAll
 * marks 0x2. executeBindings takes and clears the flags, reads all nine entries, then writes all
 * 27 text views, so every pass rewrites the whole table. The list itself is not observed, so
 * in-place edits show only after setColumns or invalidateAll is called again.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.tv.R;
import com.garlavo.smartphone.ufc.android.tv.ui.bean.FightCardStatsColumn;

import java.util.ArrayList;

/**
 * The superclass receives the 27 text views and three rows. This class keeps the root table and
 * the dirty-flag bookkeeping.
 */
public class LayoutStatsTableBindingImpl extends LayoutStatsTableBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEW_IDS;

    static {
        // The three rows are found by resource id rather than by binding tag. VIEW_IDS tells
        // mapBindings to place the title, red and blue rows in slots 28, 29 and 30, after the
        // table at slot 0 and the text views at slots 1 to 27.
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.stats_table_title, 28);
        VIEW_IDS.put(R.id.stats_table_red, 29);
        VIEW_IDS.put(R.id.stats_table_blue, 30);
    }

    /**
     * Bit 0x1 marks a new column list and 0x2 a full invalidation. The constructor's invalidateAll
     * replaces the starting -1 with 0x2.
     */
    private long mDirtyFlags = -1L;
    /**
     * Taken from slot 0 and kept only here; it is not handed to the superclass.
     */
    @NonNull
    private final TableLayout table;

    public LayoutStatsTableBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 slots: one for the root table, 27 for the text views and three for the rows listed in
        // VIEW_IDS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, INCLUDES, VIEW_IDS));
    }

    private LayoutStatsTableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 19-27, 10-18 and 1-9 supply the three groups of nine text views. The rows follow
        // in slot order 30, 29, 28, which VIEW_IDS gave to the blue, red and title row ids.
        super(bindingComponent, root, 0
                , (TextView) bindings[19]
                , (TextView) bindings[20]
                , (TextView) bindings[21]
                , (TextView) bindings[22]
                , (TextView) bindings[23]
                , (TextView) bindings[24]
                , (TextView) bindings[25]
                , (TextView) bindings[26]
                , (TextView) bindings[27]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[15]
                , (TextView) bindings[16]
                , (TextView) bindings[17]
                , (TextView) bindings[18]
                , (TableRow) bindings[30]
                , (TableRow) bindings[29]
                , (TableRow) bindings[28]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
        );
        // mapBindings has already collected these views, so their layout tags are cleared.
        this.statsBlue0.setTag(null);
        this.statsBlue1.setTag(null);
        this.statsBlue2.setTag(null);
        this.statsBlue3.setTag(null);
        this.statsBlue4.setTag(null);
        this.statsBlue5.setTag(null);
        this.statsBlue6.setTag(null);
        this.statsBlue7.setTag(null);
        this.statsBlue8.setTag(null);
        this.table = (TableLayout) bindings[0];
        this.table.setTag(null);
        this.statsRed0.setTag(null);
        this.statsRed1.setTag(null);
        this.statsRed2.setTag(null);
        this.statsRed3.setTag(null);
        this.statsRed4.setTag(null);
        this.statsRed5.setTag(null);
        this.statsRed6.setTag(null);
        this.statsRed7.setTag(null);
        this.statsRed8.setTag(null);
        this.statsTitle0.setTag(null);
        this.statsTitle1.setTag(null);
        this.statsTitle2.setTag(null);
        this.statsTitle3.setTag(null);
        this.statsTitle4.setTag(null);
        this.statsTitle5.setTag(null);
        this.statsTitle6.setTag(null);
        this.statsTitle7.setTag(null);
        this.statsTitle8.setTag(null);
        // Records this binding on the root view so the view can later be mapped back to it.
        setRootTag(root);
        // Leaves a full pass pending, so the first executeBindings writes every cell even if
        // setColumns is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 lies inside the 0x3 mask that executeBindings tests, which is all a full pass
            // needs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit, from setColumns or invalidateAll, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is recognised. Any other id returns false and leaves the binding
        // unchanged.
        if (2 == variableId) {
            setColumns((java.util.ArrayList<com.garlavo.smartphone.ufc.android.tv.ui.bean.FightCardStatsColumn>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setColumns(@Nullable java.util.ArrayList<com.garlavo.smartphone.ufc.android.tv.ui.bean.FightCardStatsColumn> Columns) {
        this.columns = Columns;
        synchronized (this) {
            // Bits accumulate, so several calls before the next frame collapse into one
            // executeBindings pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property id 2, the same id setVariable accepts for the column list.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one locked step keeps a concurrent setColumns from
            // having its bit wiped before it is bound.
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass uses one list even if setColumns replaces the
        // field meanwhile.
        ArrayList<FightCardStatsColumn> columns = this.columns;
        // Each string starts as null and stays null unless its column is present. The matching
        // text view then receives null.
        String columnTitle0 = null;
        String columnTitle1 = null;
        String columnTitle2 = null;
        String columnTitle3 = null;
        String columnTitle4 = null;
        String columnTitle5 = null;
        String columnTitle6 = null;
        String columnTitle7 = null;
        String columnTitle8 = null;
        String columnRed0 = null;
        String columnRed1 = null;
        String columnRed2 = null;
        String columnRed3 = null;
        String columnRed4 = null;
        String columnRed5 = null;
        String columnRed6 = null;
        String columnRed7 = null;
        String columnRed8 = null;
        String columnBlue0 = null;
        String columnBlue1 = null;
        String columnBlue2 = null;
        String columnBlue3 = null;
        String columnBlue4 = null;
        String columnBlue5 = null;
        String columnBlue6 = null;
        String columnBlue7 = null;
        String columnBlue8 = null;

        // Both a column change (0x1) and a full invalidation (0x2) rebuild every cell, since each
        // cell depends only on the list.
        if ((dirtyFlags & 0x3L) != 0) {
            FightCardStatsColumn columnColumn0 = null;
            FightCardStatsColumn columnColumn1 = null;
            FightCardStatsColumn columnColumn2 = null;
            FightCardStatsColumn columnColumn3 = null;
            FightCardStatsColumn columnColumn4 = null;
            FightCardStatsColumn columnColumn5 = null;
            FightCardStatsColumn columnColumn6 = null;
            FightCardStatsColumn columnColumn7 = null;
            FightCardStatsColumn columnColumn8 = null;

            // A non-null list needs at least nine entries, because ArrayList.get throws
            // IndexOutOfBoundsException at or past its size. A list of eight fails at the get(8)
            // call, the third read. Entries from index 9 on are never read.
            if (columns != null) {
                columnColumn1 = columns.get(1);
                columnColumn6 = columns.get(6);
                columnColumn8 = columns.get(8);
                columnColumn5 = columns.get(5);
                columnColumn3 = columns.get(3);
                columnColumn0 = columns.get(0);
                columnColumn7 = columns.get(7);
                columnColumn4 = columns.get(4);
                columnColumn2 = columns.get(2);
            }

            // A null entry blanks only its own index. For example, with entry 1 null, statsTitle1,
            // statsRed1 and statsBlue1 get null while the other 24 views get their values.
            if (columnColumn1 != null) {
                columnRed1 = columnColumn1.getRed();
                columnTitle1 = columnColumn1.getTitle();
                columnBlue1 = columnColumn1.getBlue();
            }

            if (columnColumn6 != null) {
                columnTitle6 = columnColumn6.getTitle();
                columnBlue6 = columnColumn6.getBlue();
                columnRed6 = columnColumn6.getRed();
            }

            if (columnColumn8 != null) {
                columnRed8 = columnColumn8.getRed();
                columnBlue8 = columnColumn8.getBlue();
                columnTitle8 = columnColumn8.getTitle();
            }

            if (columnColumn5 != null) {
                columnRed5 = columnColumn5.getRed();
                columnBlue5 = columnColumn5.getBlue();
                columnTitle5 = columnColumn5.getTitle();
            }

            if (columnColumn3 != null) {
                columnBlue3 = columnColumn3.getBlue();
                columnTitle3 = columnColumn3.getTitle();
                columnRed3 = columnColumn3.getRed();
            }

            if (columnColumn0 != null) {
                columnTitle0 = columnColumn0.getTitle();
                columnBlue0 = columnColumn0.getBlue();
                columnRed0 = columnColumn0.getRed();
            }

            if (columnColumn7 != null) {
                columnTitle7 = columnColumn7.getTitle();
                columnRed7 = columnColumn7.getRed();
                columnBlue7 = columnColumn7.getBlue();
            }

            if (columnColumn4 != null) {
                columnTitle4 = columnColumn4.getTitle();
                columnRed4 = columnColumn4.getRed();
                columnBlue4 = columnColumn4.getBlue();
            }

            if (columnColumn2 != null) {
                columnRed2 = columnColumn2.getRed();
                columnBlue2 = columnColumn2.getBlue();
                columnTitle2 = columnColumn2.getTitle();
            }
        }
        // Uses the same mask as above, so views are written exactly when the strings were
        // recomputed. With a null list, all 27 views receive null.
        if ((dirtyFlags & 0x3L) != 0) {
            // Index i of the list always feeds the three views ending in i, whatever order the
            // getters ran in above.
            TextViewBindingAdapter.setText(this.statsBlue0, columnBlue0);
            TextViewBindingAdapter.setText(this.statsBlue1, columnBlue1);
            TextViewBindingAdapter.setText(this.statsBlue2, columnBlue2);
            TextViewBindingAdapter.setText(this.statsBlue3, columnBlue3);
            TextViewBindingAdapter.setText(this.statsBlue4, columnBlue4);
            TextViewBindingAdapter.setText(this.statsBlue5, columnBlue5);
            TextViewBindingAdapter.setText(this.statsBlue6, columnBlue6);
            TextViewBindingAdapter.setText(this.statsBlue7, columnBlue7);
            TextViewBindingAdapter.setText(this.statsBlue8, columnBlue8);
            TextViewBindingAdapter.setText(this.statsRed0, columnRed0);
            TextViewBindingAdapter.setText(this.statsRed1, columnRed1);
            TextViewBindingAdapter.setText(this.statsRed2, columnRed2);
            TextViewBindingAdapter.setText(this.statsRed3, columnRed3);
            TextViewBindingAdapter.setText(this.statsRed4, columnRed4);
            TextViewBindingAdapter.setText(this.statsRed5, columnRed5);
            TextViewBindingAdapter.setText(this.statsRed6, columnRed6);
            TextViewBindingAdapter.setText(this.statsRed7, columnRed7);
            TextViewBindingAdapter.setText(this.statsRed8, columnRed8);
            TextViewBindingAdapter.setText(this.statsTitle0, columnTitle0);
            TextViewBindingAdapter.setText(this.statsTitle1, columnTitle1);
            TextViewBindingAdapter.setText(this.statsTitle2, columnTitle2);
            TextViewBindingAdapter.setText(this.statsTitle3, columnTitle3);
            TextViewBindingAdapter.setText(this.statsTitle4, columnTitle4);
            TextViewBindingAdapter.setText(this.statsTitle5, columnTitle5);
            TextViewBindingAdapter.setText(this.statsTitle6, columnTitle6);
            TextViewBindingAdapter.setText(this.statsTitle7, columnTitle7);
            TextViewBindingAdapter.setText(this.statsTitle8, columnTitle8);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound in this layout, so no field change is handled and no rebind
        // is requested from here.
        return false;
    }
}
