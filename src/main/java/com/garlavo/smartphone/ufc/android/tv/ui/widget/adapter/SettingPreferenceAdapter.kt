/*
 * Binds UISettingPreferenceItem rows through DataBindingAdapter, passing the listener on with
 * scale = 1.05f.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISettingPreferenceItem
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

class SettingPreferenceAdapter(context: Context, listener: DataBindingListener<UISettingPreferenceItem>)
    : DataBindingAdapter<UISettingPreferenceItem>(context, listener, scale = 1.05f) {

    /**
     * Ignores viewType, so every row uses one layout.
     */
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_settings_prefence
    }

}
