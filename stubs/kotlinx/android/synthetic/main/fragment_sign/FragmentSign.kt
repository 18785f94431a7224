// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_sign.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentSignKt")

package kotlinx.android.synthetic.main.fragment_sign

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

/**
 * Every property here walks the view tree afresh through findViewById, while the plugin's
 * generated accessors look each id up once, keep it in the fragment's view cache and clear that
 * cache when the fragment's view is destroyed.
 */
val Fragment.sign_in_title: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.sign_in_title)!!

val Fragment.sign_in_sub_title: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.sign_in_sub_title)!!

val Fragment.sign_in_email_address_desc: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.sign_in_email_address_desc)!!

val Fragment.sign_in_password_desc: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.sign_in_password_desc)!!

val Fragment.sign_in_email_address: android.widget.EditText
    get() = view!!.findViewById<android.widget.EditText>(R.id.sign_in_email_address)!!

val Fragment.sign_in_password: android.widget.EditText
    get() = view!!.findViewById<android.widget.EditText>(R.id.sign_in_password)!!

val Fragment.sign_in_button: com.garlavo.smartphone.ufc.android.ui.widget.NLButton
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.NLButton>(R.id.sign_in_button)!!

val Fragment.forgot_password_button: com.garlavo.smartphone.ufc.android.ui.widget.NLButton
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.NLButton>(R.id.forgot_password_button)!!

val Fragment.note_to_facebook: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.note_to_facebook)!!

val Fragment.sign_in_description: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.sign_in_description)!!

val Fragment.sign_in_link_subscription_topic: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.sign_in_link_subscription_topic)!!
