// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_fight_pass_common.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentFightPassCommonKt")

package kotlinx.android.synthetic.main.fragment_fight_pass_common

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.fight_pass_title_text: com.garlavo.app.core.ui.widget.NLTextView
    get() = view!!.findViewById<com.garlavo.app.core.ui.widget.NLTextView>(R.id.fight_pass_title_text)!!
