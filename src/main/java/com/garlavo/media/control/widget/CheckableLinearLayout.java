/*
 * A LinearLayout row that can be checked. setChecked stores the flag, passes it down to checkable
 * views inside the row, and refreshes the drawable state. onCreateDrawableState then adds
 * state_checked, so drawable selectors on the row can change with the check. toggle and isChecked
 * work only through the stored flag.
 */
package com.garlavo.media.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row that can be checked: its checked state shows in its drawable state and is passed to the
 * checkable views inside it.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    /**
     * A one-entry state set that is merged into the drawable state while the row is checked.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value returns early, so children are not set again and no redraw is
        // triggered.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setChildrenChecked(this, checked);
        refreshDrawableState();
    }

    /**
     * The recursion stops at the first Checkable on each branch; that view's own children are left
     * to it.
     */
    private static void setChildrenChecked(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                setChildrenChecked((ViewGroup) child, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so mergeDrawableStates has room for state_checked. Without it,
        // the merge would not fit into the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
