// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_player_live_stats.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentPlayerLiveStatsKt")

package kotlinx.android.synthetic.main.fragment_player_live_stats

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

/**
 * Each read here searches the fragment's view again; the plugin's accessors instead cache each
 * found view per fragment until its view is destroyed.
 */
val Fragment.player_live_stats_arrow_left: android.view.View
    get() = view!!.findViewById<android.view.View>(R.id.player_live_stats_arrow_left)!!

val Fragment.player_live_stats_red_vs_blue: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.player_live_stats_red_vs_blue)!!

val Fragment.player_live_stats_arrow_right: android.view.View
    get() = view!!.findViewById<android.view.View>(R.id.player_live_stats_arrow_right)!!

val Fragment.player_live_stats_red_first_name: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.player_live_stats_red_first_name)!!

val Fragment.player_live_stats_blue_first_name: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.player_live_stats_blue_first_name)!!

val Fragment.player_live_stats_red_last_name: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.player_live_stats_red_last_name)!!

val Fragment.player_live_stats_blue_last_name: android.widget.TextView
    get() = view!!.findViewById<android.widget.TextView>(R.id.player_live_stats_blue_last_name)!!

val Fragment.player_live_stats_recycler_view: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.player_live_stats_recycler_view)!!

val Fragment.player_live_stats_navigation_container: android.view.View
    get() = view!!.findViewById<android.view.View>(R.id.player_live_stats_navigation_container)!!
