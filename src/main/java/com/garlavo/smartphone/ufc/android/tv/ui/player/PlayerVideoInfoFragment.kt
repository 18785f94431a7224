/*
 * Builds the tabbed info panel shown beside the player. Arguments from newInstance supply a camera
 * list and a program. onViewCreated creates one child fragment per panel, adds a tab for each
 * panel that applies, and the TabLayout mirrors the ViewPager's pages. Camera changes and fight
 * card clicks from the children are passed on to the PlayerVideoInfoListener given to setListener.
 * The host sends later updates through selectFightCard, setCameras and updateProgram, which reach
 * the children only after onViewCreated has created them.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.Camera
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil

import kotlinx.android.synthetic.main.fragment_player_video_info.*

class PlayerVideoInfoFragment : UFCTVBaseFragment() {

    // Read from the arguments in onCreate. It is null when the argument is absent or is not an
    // ArrayList, and then no cameras tab is added.
    private var cameras : ArrayList<Camera>? = null
    private var program: NLSProgram? = null

    // All four are created in onViewCreated whether or not their tab is added. They are null
    // before that, so the public update methods do nothing until then.
    private var camerasFragment: PlayerCamerasFragment? = null
    private var fightCardFragment: PlayerFightCardFragment? = null
    private var liveStatsFragment : PlayerLiveStatsFragment ? = null
    private var liveScoringFragment: PlayerLiveScoringFragment? = null

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager

    // Read when each callback fires, so it may be set before or after onViewCreated. While it is
    // null, child events are dropped.
    private var listener: PlayerVideoInfoListener? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The unchecked cast only checks that the value is an ArrayList; the element types are not
        // verified.
        cameras = arguments?.getSerializable(KEY_CAMERAS) as? ArrayList<Camera>
        program = arguments?.getSerializable(KEY_PROGRAM) as? NLSProgram
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates through a ContextThemeWrapper so the layout uses AppThemeBase rather than the
        // hosting activity's theme.
        return LayoutInflater.from(ContextThemeWrapper(activity, R.style.AppThemeBase)).inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = player_video_info_tabs

        camerasFragment = PlayerCamerasFragment.newInstance(cameras)
        fightCardFragment = PlayerFightCardFragment.newInstance(program)
        liveStatsFragment = PlayerLiveStatsFragment.newInstance(program)
        liveScoringFragment = PlayerLiveScoringFragment.newInstance(program)

        // Pages appear in the order they are added. A live non-MMA program with cameras gives
        // Cameras, Fight Card, Live Stats and Live Scoring. An MMA event with no cameras gives
        // only Fight Card.
        val adapter = DefaultFragmentPagerAdapter<BaseTabFragment>(childFragmentManager)
        if (cameras != null && !cameras!!.isEmpty()) {
            adapter.addFragment(camerasFragment, NLLocalization.getValue(LOCALIZE_KEY_CAMERAS))
        }

        adapter.addFragment(fightCardFragment, NLLocalization.getValue(LOCALIZE_KEY_FIGHT_CARD))

        if (!CoreProgramUtil.isMmaEvent(program)) {
            adapter.addFragment(liveStatsFragment, NLLocalization.getValue(LOCALIZE_KEY_LIVE_STATS))
        }

        if ((CoreProgramUtil.isLive(program) || CoreProgramUtil.isUpcoming(program)) && !CoreProgramUtil.isMmaEvent(program)) {
            adapter.addFragment(liveScoringFragment, NLLocalization.getValue(LOCALIZE_KEY_LIVE_SCORING))
        }

        viewPager = player_video_info_view_pager
        // There are never more than four pages, so a limit of 4 keeps every page retained instead
        // of destroyed when it scrolls out of view.
        viewPager.offscreenPageLimit = 4
        viewPager.adapter = adapter
        // Builds the tabs from the adapter's pages, so it must come after the adapter is set.
        tabLayout.setupWithViewPager(viewPager)

        // Wired even when the cameras tab was not added, because the fragment instance still
        // exists.
        camerasFragment?.setCameraChangedListener(object : PlayerCamerasFragment.OnCameraChangedListener {
            override fun onCameraChanged(camera: Camera) {
                listener?.onCameraChanged(camera)
            }
        })

        fightCardFragment?.setClickListener(object: PlayerFightCardFragment.OnFightCardClickListener {
            override fun onFightCardClick(currentProgram: NLSProgram, observedFightCard: FightCard?) {
                listener?.onFightCardClicked(currentProgram, observedFightCard)
            }
        })
    }

    fun setListener(listener: PlayerVideoInfoListener) {
        this.listener = listener
    }

    override fun getLayoutResId() = R.layout.fragment_player_video_info

    // Asks the fight card child to pick the card matching the given playback time. Does nothing
    // before onViewCreated.
    fun selectFightCard(currentTime: Long) {
        fightCardFragment?.selectCardAtTime(currentTime)
    }

    // Passes a new camera list to the existing child. This does not add a cameras tab if none was
    // created at view setup.
    fun setCameras(cameras:List<Camera>){
        camerasFragment?.setCameras(cameras)
    }

    fun updateProgram(program:NLSProgram,currentFightCard: FightCard?){
        fightCardFragment?.selectFightCard(program,currentFightCard)

        // Live stats receives the new program even when its tab is hidden for MMA events.
        liveStatsFragment?.setProgram(program)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private val KEY_CAMERAS = "com.garlavo.intent.extra.EXTRA_KEY_CAMERAS"
        private val KEY_PROGRAM = "com.garlavo.intent.extra.EXTRA_KEY_PROGRAM"

        private val LOCALIZE_KEY_CAMERAS  = "nl.p.video.customize.camera&audio"
        private val LOCALIZE_KEY_FIGHT_CARD  = "nl.p.video.fightcard"
        private val LOCALIZE_KEY_LIVE_SCORING  = "nl.p.video.customize.livescoringbutton"
        private val LOCALIZE_KEY_LIVE_STATS  = "nl.p.video.customize.livestats"

        /**
         * Both values are stored as Serializable arguments so onCreate can read them back,
         * including after the fragment is recreated.
         */
        fun newInstance(cameras: ArrayList<Camera>,program: NLSProgram): PlayerVideoInfoFragment {
            val args = Bundle()
            args.putSerializable(KEY_CAMERAS,cameras)
            args.putSerializable(KEY_PROGRAM,program)

            val fragment = PlayerVideoInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    interface PlayerVideoInfoListener {

        fun onCameraChanged(camera: Camera)

        fun onFightCardClicked(program: NLSProgram, observedFightCard: FightCard?)
    }
}
