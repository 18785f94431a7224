/*
 * Extends RecyclerView so that the hasFixedSize flag can be set from an XML attribute. The
 * attribute is read through the CustomRecyclerView styleable, with the theme's recyclerViewStyle
 * attribute as the default style.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import com.garlavo.smartphone.ufc.android.R;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        this(context, null);
    }


    public CustomRecyclerView(Context context, AttributeSet attrs) {
        // Using the theme's recyclerViewStyle as the default style lets a theme-wide style supply
        // the hasFixedSize attribute as well.
        this(context, attrs, R.attr.recyclerViewStyle);
    }


    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs, defStyle);
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        applyAttributes(context, attrs, defStyle);
    }


    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomRecyclerView,
                defStyle,
                0
        );

        // When the attribute is absent, the current hasFixedSize value is kept.
        setHasFixedSize(typedArray.getBoolean(
                R.styleable.CustomRecyclerView_hasFixedSize,
                hasFixedSize()
        ));

        // Recycling returns the TypedArray for reuse, so it must not be read after this line.
        typedArray.recycle();
    }

}
