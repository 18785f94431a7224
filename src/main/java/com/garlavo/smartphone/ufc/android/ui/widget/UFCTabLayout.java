/*
 * A TabLayout that loads the font named by its fontPath attribute from the app assets and applies
 * it to every TextView inside a tab's view as the tab is added. The one-argument constructor
 * delegates with a null attribute set, so the font path is then null unless the theme supplies it.
 * Each addTab overload lets the base class insert the tab before the view at its position is
 * restyled.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;

public class UFCTabLayout extends TabLayout {

    private String fontPath;

    public UFCTabLayout(Context context) {
        this(context, null);
    }

    public UFCTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public UFCTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    /**
     * The array must be read before recycle returns it to the pool.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        // A missing attribute makes getString return null, and applyTabFont then skips every tab.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UFCTabLayout);
        fontPath = typedArray.getString(R.styleable.UFCTabLayout_fontPath);
        typedArray.recycle();
    }

    @Override
    public void addTab(@NonNull Tab tab) {
        super.addTab(tab);
        applyTabFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position) {
        super.addTab(tab, position);
        applyTabFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTabFont(tab);
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        applyTabFont(tab);
    }

    private void applyTabFont(Tab tab) {
        if (tab == null || this.fontPath == null) return;
        // Assumes the first child is the strip with one view per tab in tab order, so the tab's
        // position selects its view. Every TextView child of that view gets the font, which is
        // created again for each added tab.
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        if (tabStrip == null) return;
        ViewGroup tabLayout = (ViewGroup) tabStrip.getChildAt(tab.getPosition());
        int childCount = tabLayout.getChildCount();

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        for (int j = 0; j < childCount; j++) {
            View tabViewChild = tabLayout.getChildAt(j);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
            }
        }
    }
}
