/*
 * Adapter for NLSProgram items that keeps the binding behavior of DataBindingAdapter and only
 * fixes the row layout: every view type inflates R.layout.item_video.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

class DetailVideosAdapter(context: Context, listener: DataBindingListener<NLSProgram>) : DataBindingAdapter<NLSProgram>(context, listener) {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_video
    }

}
