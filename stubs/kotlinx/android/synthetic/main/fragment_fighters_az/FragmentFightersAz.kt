// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_fighters_az.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentFightersAzKt")

package kotlinx.android.synthetic.main.fragment_fighters_az

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.fighters_grid_view: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fighters_grid_view)!!

val Fragment.index_bar: com.garlavo.smartphone.ufc.android.tv.ui.widget.AlphabetSideBar
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.tv.ui.widget.AlphabetSideBar>(R.id.index_bar)!!

val Fragment.fighters_title_text: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.fighters_title_text)!!
