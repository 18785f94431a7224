// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_player_play_list.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentPlayerPlayListKt")

package kotlinx.android.synthetic.main.fragment_player_play_list

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

/**
 * These getters keep no cache and call findViewById on every access, whereas the plugin stores
 * found views in the fragment until its view is destroyed.
 */
val Fragment.play_list_header: com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
    get() = view!!.findViewById<com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView>(R.id.play_list_header)!!

val Fragment.play_list_next_image_container: android.view.View
    get() = view!!.findViewById<android.view.View>(R.id.play_list_next_image_container)!!

val Fragment.play_list_btn_replay: android.view.View
    get() = view!!.findViewById<android.view.View>(R.id.play_list_btn_replay)!!

val Fragment.play_list_image_current_video: com.garlavo.app.core.ui.widget.NLImageView
    get() = view!!.findViewById<com.garlavo.app.core.ui.widget.NLImageView>(R.id.play_list_image_current_video)!!

val Fragment.play_list_to_next_count_down_text: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.play_list_to_next_count_down_text)!!

val Fragment.play_list_image_next_video: com.garlavo.app.core.ui.widget.NLImageView
    get() = view!!.findViewById<com.garlavo.app.core.ui.widget.NLImageView>(R.id.play_list_image_next_video)!!

val Fragment.play_list_title: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.play_list_title)!!

val Fragment.play_list_sub_title: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.play_list_sub_title)!!
