/*
 * Lists app information as name and value rows on TV. newInstance puts a resolved location and a
 * channel id into the arguments. When the activity is created, those values build an AppInfo
 * object, and its item list feeds a RecyclerView. AppInfoAdapter inflates one row per item, and
 * AppInfoHolder writes each item's name and value into it.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.assist.AppInfo
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.BaseRecyclerViewHolder
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider

@PageTracking
class TVAppInfoFragment : UFCTVBaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadAppInfo()
    }

    private fun loadAppInfo() {
        // A missing context or missing arguments leaves the list without an adapter.
        val context = context ?: return
        val arguments = arguments ?: return

        // Either value may be null, since newInstance accepts nullable strings.
        val resolvedLocation = arguments.getString("appinfo_resolved_location")
        val channelId = arguments.getString("appinfo_channel_id")

        val appInfo = AppInfo(context, resolvedLocation, channelId)

        requireView().findViewById<RecyclerView>(R.id.list_view).apply {
            layoutManager = FocusOffsetLinearLayoutManager(context)
            // A null item list becomes an empty list, so the adapter shows no rows.
            adapter = AppInfoAdapter(context, appInfo.getItems() ?: emptyList())
            addItemDecoration(RecyclerViewDivider(context))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_tv_appinfo
    }

    companion object {

        fun newInstance(resolvedLocation: String?, channelId: String?): TVAppInfoFragment {
            return Bundle().apply {
                putString("appinfo_resolved_location", resolvedLocation)
                putString("appinfo_channel_id", channelId)
            }.let { TVAppInfoFragment().apply { arguments = it } }
        }
    }

    /**
     * Holds a fixed list; the item count is the list size and each row binds the item at its
     * position.
     */
    private class AppInfoAdapter(private val context: Context, private val appInfoList: List<AppInfo.AppInfoItem>) : RecyclerView.Adapter<AppInfoHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppInfoHolder {
            return LayoutInflater.from(context).inflate(R.layout.item_tv_appinfo, parent, false).let(::AppInfoHolder)
        }

        override fun getItemCount(): Int {
            return appInfoList.size
        }

        override fun onBindViewHolder(holder: AppInfoHolder, position: Int) {
            holder.bindItem(appInfoList[position])
        }
    }

    /**
     * The views are nullable, so a row layout without these ids is left blank.
     */
    private class AppInfoHolder(itemView: View) : BaseRecyclerViewHolder(itemView, 5f, 1.01f) {
        private val nameView: TextView? = itemView.findViewById(R.id.name)
        private val valueView: TextView? = itemView.findViewById(R.id.value)

        fun bindItem(item: AppInfo.AppInfoItem) {
            nameView?.text = item.getName()
            valueView?.text = item.getValue()
        }
    }
}
