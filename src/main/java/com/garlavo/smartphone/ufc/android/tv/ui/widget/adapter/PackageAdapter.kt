/*
 * Binds ProgramPurchaseModel entries into item_package rows through DataBindingAdapter, which does
 * the creating and binding; only the layout is chosen here.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

class PackageAdapter(context: Context, listener: DataBindingListener<ProgramPurchaseModel>) : DataBindingAdapter<ProgramPurchaseModel>(context, listener, 1.03f) {

    override fun getLayoutResId(viewType: Int) = R.layout.item_package

}
