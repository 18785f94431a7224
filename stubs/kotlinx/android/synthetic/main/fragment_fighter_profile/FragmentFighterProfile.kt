// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_fighter_profile.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentFighterProfileKt")

package kotlinx.android.synthetic.main.fragment_fighter_profile

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

/**
 * Each lookup runs findViewById again and throws when the view or id is missing; the plugin's
 * accessors cache views and give null instead.
 */
val Fragment.fighter_detail_champion_label: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.fighter_detail_champion_label)!!

val Fragment.fighter_detail_pfp: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.fighter_detail_pfp)!!

val Fragment.fighter_detail_weight_class: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.fighter_detail_weight_class)!!

val Fragment.fighter_detail_full_name: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.fighter_detail_full_name)!!

val Fragment.fighter_detail_nick_name: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.fighter_detail_nick_name)!!

val Fragment.fighter_detail_record: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.fighter_detail_record)!!

val Fragment.fighter_detail_image: com.garlavo.android.nlwidgetkit.imageview.NLImageView
    get() = view!!.findViewById<com.garlavo.android.nlwidgetkit.imageview.NLImageView>(R.id.fighter_detail_image)!!
