/*
 * Binds IPurchase entries into item_account_history_list rows through DataBindingAdapter, using
 * that one layout for every view type.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import com.garlavo.smartphone.ufc.android.bean.IPurchase
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

class OrderHistoryAdapter(context: Context, listener: DataBindingListener<IPurchase>) : DataBindingAdapter<IPurchase>(context, listener, 1.02f) {

    override fun getLayoutResId(viewType: Int) = R.layout.item_account_history_list
}
