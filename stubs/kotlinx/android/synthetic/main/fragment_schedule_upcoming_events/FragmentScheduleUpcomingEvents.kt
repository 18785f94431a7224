// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_schedule_upcoming_events.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentScheduleUpcomingEventsKt")

package kotlinx.android.synthetic.main.fragment_schedule_upcoming_events

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.schedule_upcoming_recycler_view: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.schedule_upcoming_recycler_view)!!
