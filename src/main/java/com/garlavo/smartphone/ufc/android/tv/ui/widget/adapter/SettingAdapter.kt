/*
 * Binds UISettingItem entries into item_settings rows through DataBindingAdapter, passing 1.01f as
 * its third constructor argument.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISettingItem
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

class SettingAdapter(context: Context, listener: DataBindingListener<UISettingItem>) : DataBindingAdapter<UISettingItem>(context, listener, 1.01f) {

    override fun getLayoutResId(viewType: Int) = R.layout.item_settings
}
