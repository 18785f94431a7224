/*
 * Base adapter that makes one LayoutInflater from the construction context and hands it to
 * subclasses through getInflater for inflating their item views.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.BaseRecyclerViewHolder

abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder>(context: Context) : RecyclerView.Adapter<VH>() {
    private val inflater = LayoutInflater.from(context)

    protected fun getInflater(): LayoutInflater {
        return inflater
    }
}
