/*
 * Builds a titled horizontal row of Fight Pass items. The constructor inflates the row, fixes its
 * height, and wires a RecyclerView with a focus-offset layout manager, a divider and an adapter.
 * Callers then push data through setItems, which hands the list to the adapter and tells the
 * loading helper that data has arrived; showLoading and showContent switch the helper's state.
 * Each holder creates one adapter and one loading helper and reuses them for every list set on it.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.FightPassItemAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider

/**
 * Defaults inflate the row without attaching it to root, so the RecyclerView can attach it later;
 * the divider size and row height come from dimension resources.
 */
open class FightPassListItemHolder(context: Context,
                                   root: ViewGroup,
                                   listener: DataBindingListener<BaseFightPassItem>,
                                   title: String?,
                                   itemView: View = LayoutInflater.from(context)
                                           .inflate(R.layout.item_fight_pass_common_list, root, false),
                                   dividerSize: Float = context.resources.getDimension(R.dimen.fight_pass_item_divider),
                                   listHeight: Float = context.resources.getDimension(R.dimen.fight_pass_normal_list_height))
    : RecyclerView.ViewHolder(itemView) {

    /**
     * If the layout has no item_recycler_view, the list setup below is skipped, and the loading
     * helper receives null for the list view.
     */
    private val recyclerView: RecyclerView? = itemView.findViewById(R.id.item_recycler_view)
    private val adapter: FightPassItemAdapter = FightPassItemAdapter(context, listener)
    /**
     * Protected so subclasses can drive loading states alongside their own visibility rules.
     */
    protected val loadingHelper = LoadingViewHelper(itemView, recyclerView)

    init {
        // A null title clears the text; a layout without item_title is left unchanged.
        itemView.findViewById<TextView>(R.id.item_title)?.text = title

        // Relies on layout params already existing on the inflated view. The float height is
        // truncated, so 250.7 px becomes 250.
        itemView.layoutParams = itemView.layoutParams.apply { height = listHeight.toInt() }

        // Must run before the adapter is attached, because RecyclerView rejects a stable-id change
        // once the adapter has observers.
        adapter.setHasStableIds(true)
        recyclerView?.apply {
            layoutManager = FocusOffsetLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL)
            addItemDecoration(RecyclerViewDivider(dividerSize.toInt(), -1))
            // The label is needed because, inside apply, a bare adapter refers to the
            // RecyclerView's own property.
            adapter = this@FightPassListItemHolder.adapter
        }
        // Puts the helper into its initial state before any data or loading call arrives.
        loadingHelper.prepare()
    }

    open fun setItems(dataList: List<out BaseFightPassItem>) {
        adapter.setItems(dataList)
        // Runs after the adapter has received the list, so the helper switches state with the data
        // already in place.
        loadingHelper.onDataLoaded()
    }

    open fun showLoading() {
        loadingHelper.showLoading()
    }

    open fun showContent() {
        loadingHelper.showContent()
    }
}
