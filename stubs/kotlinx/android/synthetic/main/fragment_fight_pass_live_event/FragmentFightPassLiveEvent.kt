// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_fight_pass_live_event.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentFightPassLiveEventKt")

package kotlinx.android.synthetic.main.fragment_fight_pass_live_event

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.fight_pass_live_event_list: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fight_pass_live_event_list)!!

val Fragment.fight_pass_title_text: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.fight_pass_title_text)!!
