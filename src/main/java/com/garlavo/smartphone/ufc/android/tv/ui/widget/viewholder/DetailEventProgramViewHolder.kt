/*
 * Binds a program row in the event detail list. It shows an uppercased title, an optional date
 * line and an embedded `AccessViewHolder`. A click anywhere on the row is forwarded to the access
 * view's `performClick`. `setAccessBtnClickListener` passes the listener straight to that holder.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.OnAccessBtnClickListener
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.smartphone.ufc.android.util.DateUtil
import com.garlavo.smartphone.ufc.android.util.setLocalizedText
import com.garlavo.smartphone.ufc.android.util.setTextOrEmpty
import com.garlavo.smartphone.ufc.android.util.setUpperText

class DetailEventProgramViewHolder : BaseRecyclerViewHolder {

    private val titleView: TextView

    /**
     * Nullable because the layout may lack this view; `bind` then skips the date step.
     */
    private val dateView: TextView?

    private val accessViewHolder: AccessViewHolder

    /**
     * All views are looked up once here, and the access holder wraps the subview
     * `item_access_view_root`.
     */
    constructor(context: Context, itemView: View) : super(itemView, context.resources.getDimension(R.dimen.program_detail_event_elevation)) {
        titleView = findItemView(R.id.event_detail_event_programs_title)
        dateView = findItemView(R.id.event_detail_event_programs_date)
        accessViewHolder = AccessViewHolder(itemView.findViewById(R.id.item_access_view_root))

        itemView.setOnClickListener { accessViewHolder.performClick() }
    }

    fun bind(program: NLSProgram?) {
        // A null program returns early, so a recycled row keeps whatever it showed before.
        if (program == null) return
        titleView.setUpperText(program.name)
        if (dateView != null) {
            // A live program shows the localized `nl.p.video.livenow` text with the view enabled.
            // Any other program shows its formatted date with the view disabled.
            if (CoreProgramUtil.isLive(program)) {
                dateView.isEnabled = true
                dateView.setLocalizedText("nl.p.video.livenow")
            } else {
                dateView.isEnabled = false
                dateView.setTextOrEmpty(DateUtil.formatProgramDate(program))
            }
        }
        accessViewHolder.bindProgram(program)
    }

    fun setAccessBtnClickListener(listener: OnAccessBtnClickListener) {
        accessViewHolder.setListener(listener)
    }
}
