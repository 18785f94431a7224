/*
 * Shows the Fight Pass live events list on TV. When the view is created, it sets up a RecyclerView
 * with a focus-offset layout manager and an adapter, restarts ScheduleUpcomingPresenter and shows
 * a loading state. The presenter answers through the ScheduleUpcomingView methods. Programs are
 * turned into live event items by TVFightPassUtil, and an empty list or an error shows the no-data
 * state. Binding an item opens its program through the fragment callback, and the presenter is
 * destroyed when the view is torn down.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass

import android.os.Bundle
import android.view.View
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem
import com.garlavo.smartphone.ufc.android.presenter.ScheduleUpcomingPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.FightPassLiveEventAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.util.TVFightPassUtil
import com.garlavo.smartphone.ufc.android.ui.passiveview.ScheduleUpcomingView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import kotlinx.android.synthetic.main.fragment_fight_pass_live_event.*

@PageTracking
class FightPassLiveEventFragment : UFCTVBaseFragment(), ScheduleUpcomingView {

    override fun getLayoutResId(): Int = R.layout.fragment_fight_pass_live_event

    // Built together with the fragment, so it exists before onViewCreated; each new view calls
    // restart on it, and onDestroyView calls destroy.
    private val presenter = ScheduleUpcomingPresenter(this)

    // Nullable because setupRecyclerView sets it only when an activity is attached; every later
    // use goes through ?. and so does nothing until then.
    private var adapter: FightPassLiveEventAdapter? = null

    private var loadingHelper: LoadingViewHelper? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup must come before loadData, so that loadingHelper exists when showLoading is
        // called; in the other order that ?. call would be skipped.
        setupRecyclerView()
        loadData()
    }

    private fun setupRecyclerView() {
        // Without an attached activity the whole setup is skipped, which leaves the adapter,
        // loadingHelper and the title unset.
        val activity = activity ?: return
        val recyclerView = fight_pass_live_event_list
        recyclerView.layoutManager = FocusOffsetLinearLayoutManager(activity)
        adapter = FightPassLiveEventAdapter(activity, dataBindingListener)
        recyclerView.adapter = adapter
        loadingHelper = LoadingViewHelper(this, recyclerView)
        fight_pass_title_text.setLocalizationText(
            "nltv.p.menu.fightpass.liveevents"
        )
    }

    private fun loadData() {
        presenter.restart()
        loadingHelper?.showLoading()
    }

    override fun onDestroyView() {
        presenter.destroy()
        super.onDestroyView()
    }

    override fun showUpcomingPrograms(programs: MutableList<NLSProgram>) {
        // Loading is hidden on every result, whether or not it is empty.
        loadingHelper?.hideLoading()
        // An empty list shows no-data without clearing the adapter, so items set by an earlier
        // result stay in it.
        if (programs.isNotEmpty()) {
            adapter?.setItems(TVFightPassUtil.buildLiveEventItems(programs))
        } else {
            loadingHelper?.showNoData()
        }
    }

    override fun showContent() {
        loadingHelper?.showContent()
    }

    override fun showError(error: VolleyError?) {
        // The error itself is ignored, so any failure, even a null error, looks the same as an
        // empty result.
        loadingHelper?.showNoData()
    }

    // The property initializer runs when the fragment is constructed, so this is already set when
    // setupRecyclerView hands it to the adapter.
    private val dataBindingListener: DataBindingListener<FightPassLiveEventItem> =
        object : DataBindingListener<FightPassLiveEventItem> {
            override fun onBind(data: FightPassLiveEventItem, itemView: View) {
                // Items without a program, and fragments with no callback attached, make this do
                // nothing.
                val program = data.nlsProgram ?: return
                getFragmentCallback()?.openProgram(program)
            }
        }
}
