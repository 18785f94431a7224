/*
 * Declares a view holder whose protected constructor passes null and zero values to
 * BaseRecyclerViewHolder.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

class ScheduleMoreViewHolder protected constructor()
    : BaseRecyclerViewHolder(null, 0f, 0f, null)
