// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_search.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentSearchKt")

package kotlinx.android.synthetic.main.fragment_search

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.search_edit_view: androidx.leanback.widget.SearchEditText
    get() = view!!.findViewById<androidx.leanback.widget.SearchEditText>(R.id.search_edit_view)!!

val Fragment.search_edit_container: android.view.View
    get() = view!!.findViewById<android.view.View>(R.id.search_edit_container)!!

val Fragment.search_recycler_view: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.search_recycler_view)!!

val Fragment.view_all_result_card: android.view.View
    get() = view!!.findViewById<android.view.View>(R.id.view_all_result_card)!!

val Fragment.view_all_result: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.view_all_result)!!

val Fragment.fight_pass_title_text: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.fight_pass_title_text)!!
