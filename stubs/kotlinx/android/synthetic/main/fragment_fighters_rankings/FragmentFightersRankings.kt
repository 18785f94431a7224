// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_fighters_rankings.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentFightersRankingsKt")

package kotlinx.android.synthetic.main.fragment_fighters_rankings

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.fighters_title_text: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.fighters_title_text)!!

val Fragment.spinner_wrapper: android.view.View
    get() = view!!.findViewById<android.view.View>(R.id.spinner_wrapper)!!

val Fragment.ranking_recycerview: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ranking_recycerview)!!

val Fragment.spinner_label: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.spinner_label)!!
