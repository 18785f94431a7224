/*
 * Base type for a category-video tile. It holds the single TVCommonRecyclerItemView and declares
 * the bindable FightPassCategoryItem and listener that ItemDetailCategoryVideosBindingImpl writes
 * in its setters and reads when binding and on click.
 */
package com.garlavo.smartphone.ufc.android.tv.databinding;

import androidx.databinding.Bindable;
import androidx.annotation.NonNull;
import android.view.View;

public abstract class ItemDetailCategoryVideosBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView itemView;

    // variables
    @Bindable
    protected com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem mItem;
    @Bindable
    protected com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener mListener;

    protected ItemDetailCategoryVideosBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.garlavo.smartphone.ufc.android.tv.ui.widget.TVCommonRecyclerItemView itemView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.itemView = itemView;
    }
}
