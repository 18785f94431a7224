/*
 * Adapter for a weight-class drop-down list. populateWeightClasses builds the string list from
 * FighterRanks and may drop "Pound-for-Pound" and prepend a localized title. It then hands the
 * list and the current class to UIWeightClassDropDown.createItems. When a row is bound, focus
 * moves to the selected row.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.FighterRanks
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIWeightClassDropDown
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder

class FightersCommonDropDownAdapter(
    context: Context, listener: DataBindingListener<UIWeightClassDropDown>
) : DataBindingAdapter<UIWeightClassDropDown>(
    context,
    listener,
    1.02f
) {

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(viewHolder as DataBindingHolder<UIWeightClassDropDown>, position)
    }

    override fun bindHolder(holder: DataBindingHolder<UIWeightClassDropDown>, position: Int) {
        super.bindHolder(holder, position)
        val item = getItem(position)
        // Focus is requested on every bind of a selected row, so scrolling that row back into view
        // requests focus again. A null item is skipped.
        if (item != null && item.isSelected()) {
            holder.itemView?.requestFocus()
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_fighters_weight_class_drop_down
    }

    fun populateWeightClasses(fighterRanks: FighterRanks?, curClass: String?, includeTitle: Boolean = true) {
        // With includeTitle true, the weight list is copied with "Pound-for-Pound" filtered out.
        // With false, getWeightList's list is used as it is. A null fighterRanks gives an empty
        // list in both cases.
        val weightClasses = if (includeTitle) {
            (fighterRanks?.getWeightList() ?: ArrayList<String>()).filterTo(ArrayList()) { it != "Pound-for-Pound" }
        } else {
            (fighterRanks?.getWeightList() ?: ArrayList<String>())
        }
        if (includeTitle) {
            // The title is inserted only into the filtered copy, so getWeightList's own list is
            // not changed here. For example, [Pound-for-Pound, Flyweight] becomes [title,
            // Flyweight].
            weightClasses.add(0, weightClassTitle)
        }
        setItems(UIWeightClassDropDown.createItems(weightClasses, curClass))
    }

    companion object {
        /**
         * Looked up once, when the companion is first used. A null from getString becomes an empty
         * title.
         */
        private val weightClassTitle: String =
                ConfigurationManager.NLConfigurations.NLLocalization.getString(
                "nltv.fighters.weightclass"
            ) ?: ""
    }
}
