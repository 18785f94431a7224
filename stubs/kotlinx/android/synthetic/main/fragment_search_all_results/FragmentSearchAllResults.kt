// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_search_all_results.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentSearchAllResultsKt")

package kotlinx.android.synthetic.main.fragment_search_all_results

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.search_all_result_container: android.widget.LinearLayout
    get() = view!!.findViewById<android.widget.LinearLayout>(R.id.search_all_result_container)!!

val Fragment.filter_result_title: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.filter_result_title)!!
