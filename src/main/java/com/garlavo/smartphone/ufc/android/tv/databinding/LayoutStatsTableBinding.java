/*
 * Holds the views of a stats table laid out as three TableRows, a title row, a red row and a blue
 * row, each with nine TextViews numbered 0 to 8, so the cells with the same number form one
 * column. Each view is handed in once through the constructor and kept in a final field, so none
 * can be swapped afterwards. The bindable columns list is the data the layout's expressions can
 * read. Being abstract, the class is used through a subclass that binds that list to the cells.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.view.View;

/**
 * Nine-column stats table: a title, a red and a blue cell per column.
 */
public abstract class LayoutStatsTableBinding extends ViewDataBinding {
    /**
     * Blue-corner cells for columns 0 to 8; statsBlueN sits under statsRedN and statsTitleN of the
     * same column.
     */
    @NonNull
    public final android.widget.TextView statsBlue0;
    @NonNull
    public final android.widget.TextView statsBlue1;
    @NonNull
    public final android.widget.TextView statsBlue2;
    @NonNull
    public final android.widget.TextView statsBlue3;
    @NonNull
    public final android.widget.TextView statsBlue4;
    @NonNull
    public final android.widget.TextView statsBlue5;
    @NonNull
    public final android.widget.TextView statsBlue6;
    @NonNull
    public final android.widget.TextView statsBlue7;
    @NonNull
    public final android.widget.TextView statsBlue8;
    /**
     * Red-corner cells for columns 0 to 8, matched by number to the title and blue cells.
     */
    @NonNull
    public final android.widget.TextView statsRed0;
    @NonNull
    public final android.widget.TextView statsRed1;
    @NonNull
    public final android.widget.TextView statsRed2;
    @NonNull
    public final android.widget.TextView statsRed3;
    @NonNull
    public final android.widget.TextView statsRed4;
    @NonNull
    public final android.widget.TextView statsRed5;
    @NonNull
    public final android.widget.TextView statsRed6;
    @NonNull
    public final android.widget.TextView statsRed7;
    @NonNull
    public final android.widget.TextView statsRed8;
    /**
     * The three rows are kept as well as their cells, so code can reach a whole row directly
     * without walking its nine cells.
     */
    @NonNull
    public final android.widget.TableRow statsTableBlue;
    @NonNull
    public final android.widget.TableRow statsTableRed;
    @NonNull
    public final android.widget.TableRow statsTableTitle;
    /**
     * Title cells for columns 0 to 8, one stat name per column, above the red and blue values of
     * the same number.
     */
    @NonNull
    public final android.widget.TextView statsTitle0;
    @NonNull
    public final android.widget.TextView statsTitle1;
    @NonNull
    public final android.widget.TextView statsTitle2;
    @NonNull
    public final android.widget.TextView statsTitle3;
    @NonNull
    public final android.widget.TextView statsTitle4;
    @NonNull
    public final android.widget.TextView statsTitle5;
    @NonNull
    public final android.widget.TextView statsTitle6;
    @NonNull
    public final android.widget.TextView statsTitle7;
    @NonNull
    public final android.widget.TextView statsTitle8;
    /**
     * A list of FightCardStatsColumn for the layout to read. It is not a constructor argument, so
     * it stays null until it is set.
     */
    @Bindable
    protected java.util.ArrayList<com.garlavo.smartphone.ufc.android.tv.ui.bean.FightCardStatsColumn> columns;

    /**
     * Takes the root and all thirty views in field order: nine blue cells, nine red cells, the
     * three rows, then nine title cells. Arguments of the same type can be swapped without a
     * compile error, which would wire a value to the wrong cell, so callers must keep this exact
     * order.
     */
    protected LayoutStatsTableBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.TextView statsBlue0
        , android.widget.TextView statsBlue1
        , android.widget.TextView statsBlue2
        , android.widget.TextView statsBlue3
        , android.widget.TextView statsBlue4
        , android.widget.TextView statsBlue5
        , android.widget.TextView statsBlue6
        , android.widget.TextView statsBlue7
        , android.widget.TextView statsBlue8
        , android.widget.TextView statsRed0
        , android.widget.TextView statsRed1
        , android.widget.TextView statsRed2
        , android.widget.TextView statsRed3
        , android.widget.TextView statsRed4
        , android.widget.TextView statsRed5
        , android.widget.TextView statsRed6
        , android.widget.TextView statsRed7
        , android.widget.TextView statsRed8
        , android.widget.TableRow statsTableBlue
        , android.widget.TableRow statsTableRed
        , android.widget.TableRow statsTableTitle
        , android.widget.TextView statsTitle0
        , android.widget.TextView statsTitle1
        , android.widget.TextView statsTitle2
        , android.widget.TextView statsTitle3
        , android.widget.TextView statsTitle4
        , android.widget.TextView statsTitle5
        , android.widget.TextView statsTitle6
        , android.widget.TextView statsTitle7
        , android.widget.TextView statsTitle8
        ) {
        // ViewDataBinding is set up with the component, the root and the local field count before
        // any view field is assigned.
        super(bindingComponent, root, localFieldCount);
        // Each view is stored once. As final fields they stay fixed for the life of the binding.
        this.statsBlue0 = statsBlue0;
        this.statsBlue1 = statsBlue1;
        this.statsBlue2 = statsBlue2;
        this.statsBlue3 = statsBlue3;
        this.statsBlue4 = statsBlue4;
        this.statsBlue5 = statsBlue5;
        this.statsBlue6 = statsBlue6;
        this.statsBlue7 = statsBlue7;
        this.statsBlue8 = statsBlue8;
        this.statsRed0 = statsRed0;
        this.statsRed1 = statsRed1;
        this.statsRed2 = statsRed2;
        this.statsRed3 = statsRed3;
        this.statsRed4 = statsRed4;
        this.statsRed5 = statsRed5;
        this.statsRed6 = statsRed6;
        this.statsRed7 = statsRed7;
        this.statsRed8 = statsRed8;
        // The rows come between the red cells and the title cells, in the same order as the
        // constructor parameters.
        this.statsTableBlue = statsTableBlue;
        this.statsTableRed = statsTableRed;
        this.statsTableTitle = statsTableTitle;
        // The title cells are assigned last, matching their place at the end of the parameter
        // list.
        this.statsTitle0 = statsTitle0;
        this.statsTitle1 = statsTitle1;
        this.statsTitle2 = statsTitle2;
        this.statsTitle3 = statsTitle3;
        this.statsTitle4 = statsTitle4;
        this.statsTitle5 = statsTitle5;
        this.statsTitle6 = statsTitle6;
        this.statsTitle7 = statsTitle7;
        this.statsTitle8 = statsTitle8;
    }
}
