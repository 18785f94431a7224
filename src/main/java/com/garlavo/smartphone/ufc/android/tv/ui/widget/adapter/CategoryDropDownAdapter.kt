/*
 * Shows FightPassCategoryItem rows with the item_category_drop_down layout, passing binding to the
 * given listener and a scale of 1.01 to the holders.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

class CategoryDropDownAdapter(context: Context, listener: DataBindingListener<FightPassCategoryItem>) :
    DataBindingAdapter<FightPassCategoryItem>(context, listener, scale = 1.01f) {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_category_drop_down
    }
}
