// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_menu_master.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentMenuMasterKt")

package kotlinx.android.synthetic.main.fragment_menu_master

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.header_logo: android.widget.ImageView
    get() = view!!.findViewById<android.widget.ImageView>(R.id.header_logo)!!
