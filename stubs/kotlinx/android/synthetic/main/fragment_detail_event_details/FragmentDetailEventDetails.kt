// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_detail_event_details.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentDetailEventDetailsKt")

package kotlinx.android.synthetic.main.fragment_detail_event_details

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.show_hide_event_result_text: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.show_hide_event_result_text)!!

val Fragment.event_detail_details_recycler_view: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.event_detail_details_recycler_view)!!
