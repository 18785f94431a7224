// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_setting.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentSettingKt")

package kotlinx.android.synthetic.main.fragment_setting

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

/**
 * A lookup here is repeated on each property read; the plugin instead caches looked-up views per
 * fragment and drops that cache when the fragment's view is destroyed.
 */
val Fragment.setting_title: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.setting_title)!!

val Fragment.settings_sign_in_desc: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.settings_sign_in_desc)!!

val Fragment.settings_recycler: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.settings_recycler)!!

val Fragment.settings_register_button: com.garlavo.smartphone.ufc.android.ui.widget.NLButton
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.NLButton>(R.id.settings_register_button)!!

val Fragment.settings_sign_in_button: com.garlavo.smartphone.ufc.android.ui.widget.NLButton
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.NLButton>(R.id.settings_sign_in_button)!!

val Fragment.settings_user_info_container: android.view.View
    get() = view!!.findViewById<android.view.View>(R.id.settings_user_info_container)!!

val Fragment.settings_user_name_text: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.settings_user_name_text)!!

val Fragment.settings_first_name_text: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.settings_first_name_text)!!
