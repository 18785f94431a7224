// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_view_all_master.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentViewAllMasterKt")

package kotlinx.android.synthetic.main.fragment_view_all_master

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.view_all_tabs: com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout>(R.id.view_all_tabs)!!

val Fragment.filter_view: com.garlavo.smartphone.ufc.android.ui.widget.NLButton
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.NLButton>(R.id.filter_view)!!

val Fragment.sort_spinner: android.widget.Spinner
    get() = view!!.findViewById<android.widget.Spinner>(R.id.sort_spinner)!!

val Fragment.filter_result_title: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.filter_result_title)!!

val Fragment.filter_divider_layout: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(R.id.filter_divider_layout)!!
