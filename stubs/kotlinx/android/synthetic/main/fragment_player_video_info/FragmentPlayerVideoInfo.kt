// Stands in for the accessors that the Kotlin Android Extensions plugin generates for layout
// fragment_player_video_info.xml ("kotlinx.android.synthetic"): one property per view id, looked up in the fragment's view.
@file:JvmName("FragmentPlayerVideoInfoKt")

package kotlinx.android.synthetic.main.fragment_player_video_info

import androidx.fragment.app.Fragment
import com.garlavo.smartphone.ufc.android.R

val Fragment.player_video_info_tabs: com.google.android.material.tabs.TabLayout
    get() = view!!.findViewById<com.google.android.material.tabs.TabLayout>(R.id.player_video_info_tabs)!!

val Fragment.player_video_info_view_pager: androidx.viewpager.widget.ViewPager
    get() = view!!.findViewById<androidx.viewpager.widget.ViewPager>(R.id.player_video_info_view_pager)!!
