/*
 * Shows the details tab of an event detail screen. It reads a program and its related events from
 * the arguments, fills a non-scrolling RecyclerView through DetailEventDetailsAdapter, and offers
 * a toggle for the show/hide-results setting. On loading, it registers a passive view with
 * FightCardDataManager under a fixed tag and asks for the event programs that have valid event
 * ids; the manager's callbacks put fight cards into the adapter and then resize the list to the
 * sum of its item heights. Refresh is paused and resumed with the fragment, and a local broadcast
 * makes the adapter rebind its items.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.annotation.CallSuper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager
import com.garlavo.smartphone.ufc.android.bean.EventDetail
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.SettingManager
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.VideoStatsRefreshableFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.ScrollLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.DetailEventDetailsAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.OnAccessBtnClickListener
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import kotlinx.android.synthetic.main.fragment_detail_event_details.*

/**
 * <pre>
 * This class is detail event details tab.
</pre> *
 */
class DetailEventDetailsFragment : DetailEventBaseFragment(), VideoStatsRefreshableFragment {

    // Created in setupViews around the recycler; it switches between the loading, empty and
    // content states chosen by loadData and the fight card callbacks.
    private var loadingHelper: LoadingViewHelper? = null

    private var recyclerView: RecyclerView? = null
    private var adapter: DetailEventDetailsAdapter? = null

    private var program: NLSProgram? = null
    private var relatedEvents: EventDetail? = null

    // Looked up from the host in onAttach, handed to the adapter in setupViews, and cleared in
    // onDetach.
    private var callback: DetailMasterEventFragment.FragmentCallback? = null

    private var accessListener: OnAccessBtnClickListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_detail_event_details
    }

    @CallSuper
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        callback = getCallback(DetailMasterEventFragment.FragmentCallback::class.java)
        // A fragment the system recreated has lost newInstance's listener; the host provides it.
        if (accessListener == null) {
            accessListener = getCallback(OnAccessBtnClickListener::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtain info passed from arguments.
        val bundle = arguments
        // Without arguments, program stays null and loadData shows the empty state.
        if (bundle != null) {
            program = bundle.getSerializable(
                "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM"
            ) as NLSProgram
            relatedEvents = bundle.getSerializable(
                "com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_RELATED_EVENTS"
            ) as EventDetail?
        }

        // Register receiver to get changes of event result visibility.
        val ctx = context ?: return
        // Registered only when a context is available, and unregistered in onDestroy rather than
        // onDestroyView, so it outlives a recreated view.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(resultReceiver,
            IntentFilter("com.garlavo.intent.action.ACTION_SHOW_HIDE_EVENT_RESULT"))
    }

    override fun setupViews(bundle: Bundle?) {
        // Set toggle text
        bindResultText(show_hide_event_result_text)

        // Setup get views and set listeners
        val ctx = context ?: return
        // The access listener comes from newInstance through a field, not from the arguments
        // bundle, or from the host in onAttach.
        val listener = accessListener
        // Scrolling is disabled and nested scrolling is off, so the list never scrolls on its own;
        // updateListHeight sets its height instead.
        val recycler = event_detail_details_recycler_view
        val layoutManager = ScrollLinearLayoutManager(ctx)
        layoutManager.setScrollEnabled(false)
        recycler.layoutManager = layoutManager
        recycler.setHasFixedSize(true)
        recycler.isNestedScrollingEnabled = false
        val adapter = DetailEventDetailsAdapter(ctx)
        recycler.adapter = adapter
        // The listener is null when neither newInstance nor the host supplied one; the adapter
        // then gets no access-button listener.
        if (listener != null) {
            adapter.setAccessBtnClickListener(listener)
        }
        adapter.setFragmentCallback(callback)
        this@DetailEventDetailsFragment.recyclerView = recycler
        this@DetailEventDetailsFragment.adapter = adapter
        loadingHelper = LoadingViewHelper(this, recycler)
    }

    private fun bindResultText(resultToggleText: TextView) {
        val isEventShow = SettingManager.getInstance().isEventResultsShown()
        // The label and the selected state follow the stored setting: true gives showResultsText
        // and selected.
        resultToggleText.text = if (isEventShow) showResultsText else hideResultsText
        resultToggleText.isSelected = isEventShow
        resultToggleText.onFocusChangeListener = HighlightFocusChangeListener(1.05f, resources.getDimension(R.dimen.common_item_focused_elevation))
        resultToggleText.setOnClickListener { v -> toggleShowResults(v as TextView) }
    }

    // Stores the negated setting and derives the label from that new value; for example, if
    // results were shown (true), the setting becomes false and the text becomes hideResultsText.
    private fun toggleShowResults(resultToggleText: TextView) {
        val isEventShow = SettingManager.getInstance().isEventResultsShown()
        SettingManager.getInstance().setEventResultsShown(!isEventShow)
        resultToggleText.text = if (!isEventShow) showResultsText else hideResultsText
        resultToggleText.isSelected = !isEventShow
    }

    // Runs once the base class sees the fragment visible and again on every updateProgram,
    // registering the same tag each time.
    override fun loadData() {
        // Register the fight card listener under this tag.
        FightCardDataManager.instance.registerPassiveView(FIGHT_CARD_DATA_TAG_DETAIL_DETAILS,
            fightCardListener)

        val p = program
        if (p == null) {
            loadingHelper?.showEmpty()
            return
        }

        // A null list of event programs is treated as empty.
        val eventPrograms = p.eventPrograms ?: ArrayList()
        adapter?.setPrograms(p, eventPrograms)

        // Stays null when there are no event programs; otherwise it holds only those with a valid
        // event id, which may be none.
        var eventIds: List<NLSProgram>? = null
        if (eventPrograms.isNotEmpty()) {
            eventIds = eventPrograms.filter { CoreProgramUtil.hasValidEventId(it) }
        }

        val resultToggleText = show_hide_event_result_text
        // The toggle is shown only for non-MMA programs that either have event programs with valid
        // ids, or have no event programs but a valid id of their own. For example, a non-MMA
        // program with three event programs, none of them valid, hides it.
        if (!CoreProgramUtil.isMmaEvent(p)) {
            if (eventIds != null && eventIds.isNotEmpty()) {
                resultToggleText.visibility = View.VISIBLE
            } else if (eventPrograms.isEmpty() && CoreProgramUtil.hasValidEventId(p)) {
                resultToggleText.visibility = View.VISIBLE
            } else {
                resultToggleText.visibility = View.GONE
            }
        } else {
            resultToggleText.visibility = View.GONE
        }

        // Fight card page logic
        if (eventIds != null && eventIds.isNotEmpty()
            && FightCardDataManager.instance.updatePrograms(FIGHT_CARD_DATA_TAG_DETAIL_DETAILS,
                eventIds,
                true)) {
            // Loading shows only when valid event programs exist and updatePrograms returned true;
            // showFightCards or showProgramFlags later switch to content. In every other case
            // content shows at once.
            loadingHelper?.showLoading()
        } else {
            loadingHelper?.showContent()
        }
    }

    // Replaces the program and reruns loadData, which rebinds the adapter and asks the manager
    // again.
    override fun updateProgram(program: NLSProgram) {
        this.program = program
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Resumed after super.onResume and paused before super.onPause, so refresh for this tag
        // runs only while the fragment is resumed.
        FightCardDataManager.instance.resumeRefresh(FIGHT_CARD_DATA_TAG_DETAIL_DETAILS)
    }

    override fun onPause() {
        FightCardDataManager.instance.pauseRefresh(FIGHT_CARD_DATA_TAG_DETAIL_DETAILS)
        super.onPause()
    }

    // The adapter and loadingHelper fields are kept; the next setupViews reassigns them, while the
    // recycler reference is dropped here after detaching its adapter and animator.
    override fun onDestroyView() {
        super.onDestroyView()
        FightCardDataManager.instance.unregisterPassiveView(FIGHT_CARD_DATA_TAG_DETAIL_DETAILS)
        if (recyclerView != null) {
            recyclerView!!.itemAnimator = null
            recyclerView!!.adapter = null
            recyclerView = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate; if there is no context now, nothing is
        // unregistered.
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(resultReceiver) }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    // The intent is ignored; any broadcast for the action simply rebinds every item.
    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Listener for get fight cards and fight details.
     */
    private val fightCardListener = object : FightCardPassiveView {
        // When nlsProgram is null the cards are not stored, but the list is still rebound and
        // resized.
        override fun showFightCards(nlsProgram: NLSProgram?, fightCards: ArrayList<FightCard>, isFromServer: Boolean) {
            loadingHelper?.showContent()
            if (nlsProgram != null) {
                adapter?.putFightCards(nlsProgram.id, fightCards)
            }
            adapter?.notifyDataSetChanged()
            updateListHeight(adapter)
        }

        // Only ends the loading state; nothing is added to the adapter.
        override fun showProgramFlags(nlsProgram: NLSProgram, isFromServer: Boolean, isFromDatabase: Boolean) {
            loadingHelper?.showContent()
        }

    }

    // Handler() uses the calling thread's looper. After 500 ms the item heights are summed and set
    // as the recycler height; for example, items of 200, 150 and 150 give 500. If the recycler was
    // cleared in the meantime, the resize is skipped.
    fun updateListHeight(listAdapter: DetailEventDetailsAdapter?) {
        val handler = Handler()
        handler.postDelayed({
            var height = 0
            val altogether = listAdapter!!.itemCount
            for (i in 0..altogether-1) {
                height += listAdapter.getItemHeight(i)
            }

            recyclerView?.layoutParams?.height = height
            recyclerView?.requestLayout()
        }, 500)
    }

    // The listener is kept in a field, not in the arguments, so a recreated fragment loses it
    // until onAttach asks the host.
    private fun setAccessListener(listener: OnAccessBtnClickListener?) {
        accessListener = listener
    }

    companion object {

        /**
         * Tag used to distinguish data in pass through data manager
         */
        private const val FIGHT_CARD_DATA_TAG_DETAIL_DETAILS = "S_FIGHT_CARD_DATA_TAG_DETAIL_DETAILS"

        /**
         * Only create instance through this method
         *
         * @param seoProgram the program shown by this fragment
         * @param params     the related events
         * @return a valid instance of current class
         */
        fun newInstance(seoProgram: NLSProgram, params: EventDetail?,
                        listener: OnAccessBtnClickListener?): DetailEventDetailsFragment {
            // Both objects are serialized into the arguments; params may be null, and onCreate
            // reads it back as nullable.
            val bundle = Bundle()
            bundle.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_SEO_PROGRAM", seoProgram)
            bundle.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_PROGRAM_RELATED_EVENTS", params)
            val instance = DetailEventDetailsFragment()
            instance.arguments = bundle
            instance.setAccessListener(listener)
            return instance
        }


        /**
         * Resolved once, when the companion object is initialized, and shared by every instance.
         */
        private val showResultsText: String
        private val hideResultsText: String

        init {
            showResultsText = ConfigurationManager.NLConfigurations.NLLocalization.get("nltv.p.showresults")
            hideResultsText = ConfigurationManager.NLConfigurations.NLLocalization.get("nltv.p.hideresults")
        }
    }
}
