/*
 * Shows one event as two child panes, a videos pane and a details pane, built from the program and
 * optional event detail passed in the arguments. newInstance packs both values into the arguments
 * and holds the access listener in a field, and onCreate reads the values back. onViewCreated
 * creates the loading helper before setupContent, which reads it, then adds both panes in one
 * transaction. The videos pane is hidden and the title changes when the program has no
 * relatedSimilar items. Later, updateProgram passes a new program to both panes and shows or hides
 * the videos pane to match it.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import android.view.View
import android.widget.TextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.EventDetail
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVTrackingPageFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.VideoStatsRefreshableFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.OnAccessBtnClickListener
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignInRequestCallback
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper

/**
 * Fragment to show an event program in a Master-Detail UI structure
 */
class DetailMasterEventFragment : UFCTVTrackingPageFragment(), VideoStatsRefreshableFragment {

    /**
     * Reads the program straight from the arguments, not from seoProgram, so it reflects the
     * program given at creation even after updateProgram. Upcoming is checked before live, and a
     * program with neither flag counts as POST; the result is null when the argument is missing or
     * not an NLSProgram.
     */
    override fun pageCategory(): String? =
            (arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM") as? NLSProgram)?.let {
                    if (it.isUpcoming) "PRE" else if (it.isLive) "LIVE" else "POST"
                }

    override fun pageName(): String = "EVENT DETAIL"

    /**
     * Replaced by updateProgram; setupContent reads only the value present when the view is
     * created.
     */
    private var seoProgram: NLSProgram? = null
    private var eventDetailsData: EventDetail? = null
    private var eventDetailsFragment: DetailEventDetailsFragment? = null
    private var eventVideosFragment: DetailEventVideosFragment? = null
    /**
     * Held in a field rather than in the arguments bundle; it reaches the details pane only
     * through setupContent.
     */
    private var accessListener: OnAccessBtnClickListener? = null
    override fun getLayoutResId(): Int = R.layout.fragment_detail_master_event
    /**
     * Assigned in onViewCreated just before setupContent, which relies on it being set.
     */
    private lateinit var mLoadingView: LoadingViewHelper

    /**
     * Extends the sign-in request callback with a fight card click, which receives the program,
     * the clicked card and the full list of cards.
     */
    interface FragmentCallback : OnSignInRequestCallback {

        fun onFightCardClick(program: NLSProgram, fightCard: FightCard, fightCards: ArrayList<FightCard>)

    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        arguments?.let {
            seoProgram = it.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM") as? NLSProgram
            // A missing value gives null, which is passed on to the details pane as is.
            eventDetailsData = it.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_RELATED_EVENTS") as EventDetail?
        }
    }

    private fun setAccessListener(accessListener: OnAccessBtnClickListener) {
        this.accessListener = accessListener
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Switches the content container between its no-data and content states.
        mLoadingView = LoadingViewHelper(this, R.id.detail_master_event_content)

        setupContent()
    }

    private fun setupContent() {
        val seoProgram = this.seoProgram
        val eventDetail = this.eventDetailsData

        // Without a program no panes are added, and the no-data state stays.
        if (seoProgram == null) {
            mLoadingView.showNoData()

            return
        }

        // Returns before showContent when the fragment is not added, leaving the loading view as
        // it was. The panes go in this page's own containers (a hidden earlier page has the same ids).
        val manager: FragmentManager = if (isAdded) childFragmentManager else return
        // Adding both panes, hiding one and setting the title all go through this one transaction,
        // so they are committed together.
        val fragmentTransaction = manager.beginTransaction()

        mLoadingView.showContent()

        DetailEventVideosFragment.newInstance(seoProgram).let {
                eventVideosFragment = it
                fragmentTransaction.replace(R.id.video_fragment, it)
            }
        val relatedSimilar = seoProgram.relatedSimilar
        // For example, with two related items the videos pane stays visible under the
        // "nltv.p.eventvideo" title. With a null or empty list the pane is still added but hidden,
        // so updateVideosFragment can show it later without creating it again.
        if (!relatedSimilar.isNullOrEmpty()) {
            view?.findViewById<TextView?>(R.id.detail_title)?.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.p.eventvideo")
        } else {
            // eventVideosFragment was assigned just above in this same call.
            fragmentTransaction.hide(eventVideosFragment!!)
            view?.findViewById<TextView?>(R.id.detail_title)?.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.p.event")
        }

        DetailEventDetailsFragment.newInstance(seoProgram, eventDetail, accessListener).let {
            eventDetailsFragment = it
            fragmentTransaction.replace(R.id.detail_fragment, it)
        }

        fragmentTransaction.commit()
    }

    override fun updateProgram(program: NLSProgram) {
        seoProgram = program

        // The details pane gets the program only while it is attached; otherwise the update is
        // skipped for it.
        eventDetailsFragment?.takeIf { it.isAdded }?.updateProgram(program)

        updateVideosFragment(program)
    }

    /**
     * Commits a transaction only when visibility must change. A hidden pane with a non-empty
     * relatedSimilar list is shown, and a visible pane with a null or empty list is hidden. In
     * every other case the pane is left as it is, and the new program is passed to it either way.
     */
    private fun updateVideosFragment(program: NLSProgram) {
        val videosFragment = eventVideosFragment ?: return
        if (videosFragment.isAdded) {
            val manager: FragmentManager = childFragmentManager
            val fragmentTransaction = manager.beginTransaction()
            val relatedSimilar = program.relatedSimilar
            if (videosFragment.isHidden && !relatedSimilar.isNullOrEmpty()) {
                // commitAllowingStateLoss lets the change go through even after the state has been
                // saved.
                fragmentTransaction.show(videosFragment).commitAllowingStateLoss()
            } else if (!videosFragment.isHidden && (relatedSimilar.isNullOrEmpty())) {
                fragmentTransaction.hide(videosFragment).commitAllowingStateLoss()
            }
            videosFragment.updateProgram(program)
        }
    }

    companion object {

        /**
         * The listener is set on the instance and never put into the bundle; both program values
         * go into the arguments.
         */
        fun newInstance(
                seoProgram: NLSProgram,
                eventDetails: EventDetail?,
                listener: OnAccessBtnClickListener
        ): DetailMasterEventFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM", seoProgram)
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_RELATED_EVENTS", eventDetails)
            return DetailMasterEventFragment().apply {
                arguments = args
                setAccessListener(listener)
            }
        }
    }
}
