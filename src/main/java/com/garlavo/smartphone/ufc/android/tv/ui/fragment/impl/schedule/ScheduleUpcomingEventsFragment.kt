/*
 * Shows the upcoming schedule programs as a list inside a tab. Selecting the tab shows a loading
 * state and restarts the presenter. The presenter answers through upcomingEventsView, which
 * replaces the stored program list, filters it by a shared-preference flag and hands the result to
 * the adapter. Clicking a row passes that row's program to the callback taken in onAttach.
 * onPageSelected touches the lateinit loadingView, so onViewCreated must already have run with a
 * non-null context.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.schedule

import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import android.view.View
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.presenter.ScheduleUpcomingPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.ScheduleAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment
import com.garlavo.smartphone.ufc.android.ui.passiveview.ScheduleUpcomingView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil
import kotlinx.android.synthetic.main.fragment_schedule_upcoming_events.*

@PageTracking
class ScheduleUpcomingEventsFragment : BaseTabFragment() {

    // Rows whose program is null are ignored, and clicks do nothing while no callback is attached.
    private val programClickListener = object : DataBindingListener<UISchedule> {
        override fun onBind(t: UISchedule, view: View) {
            t.program?.let { fragmentCallback?.openProgram(it) }
        }
    }
    // Set in onAttach and cleared in onDetach, so clicks arriving after detach reach no callback.
    private var fragmentCallback: ScheduleMasterFragment.FragmentCallback? = null
    private var presenter: ScheduleUpcomingPresenter? = null
    private lateinit var loadingView: LoadingViewHelper
    private lateinit var scheduleAdapter: ScheduleAdapter
    // Holds the last unfiltered list from the presenter; showPrograms filters from this list each
    // time it runs.
    private val programs: MutableList<NLSProgram> = mutableListOf()

    @CallSuper
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        fragmentCallback = getCallback(ScheduleMasterFragment.FragmentCallback::class.java)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_schedule_upcoming_events

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler view and loadingView are set up before the presenter is created, so they
        // exist before any presenter callback can touch loadingView.
        initRecyclerView()
        initPresenter()
    }

    private fun initRecyclerView() {
        // When context is null nothing here runs, and the lateinit adapter and loadingView stay
        // unset; a later startLoading or showPrograms would then throw.
        context?.let {
            scheduleAdapter = ScheduleAdapter(it, programClickListener)
            val recyclerView = schedule_upcoming_recycler_view
            recyclerView.layoutManager = FocusOffsetLinearLayoutManager(it)
            recyclerView.adapter = scheduleAdapter
            recyclerView.setHasFixedSize(true)
            // Vertical gap between items, in pixels, read from a dimension resource.
            val offset = activity!!.resources.getDimensionPixelOffset(R.dimen.schedule_item_divider_height)
            recyclerView.addItemDecoration(RecyclerViewDivider(spaceInY = offset))
            loadingView = LoadingViewHelper(this, recyclerView)
        }
    }

    private fun initPresenter() {
        // upcomingEventsView is declared further down, but property initializers run at
        // construction, before onViewCreated, so it is already set here.
        presenter = ScheduleUpcomingPresenter(upcomingEventsView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is destroyed with the view, and onViewCreated builds a new one for the
        // next view.
        presenter?.destroy()
    }

    override fun onDetach() {
        super.onDetach()
        fragmentCallback = null
    }

    override fun trackPageView() {

    }

    override fun trackPageExit() {

    }

    override fun onPageSelected() {
        super.onPageSelected()
        // Each selection of the tab shows loading again and fetches fresh data.
        startLoading()
    }

    private fun startLoading() {
        loadingView.showLoading()
        fetchData()
    }

    private fun fetchData() {
        // Does nothing if the presenter has not been created yet.
        presenter?.restart()
    }

    private fun showPrograms() {
        loadingView.showContent()
        // The second argument is true when isShowEventUnset returns false.
        val results = CoreAssistUtil.filterPrograms(programs, !SharedPreferenceUtil.isShowEventUnset(activity))
        scheduleAdapter.replaceSchedules(results)
    }

    private val upcomingEventsView = object : ScheduleUpcomingView {

        // The old list is cleared first, so an empty result leaves nothing stored and shows the
        // error state with a null error.
        override fun showUpcomingPrograms(programs: List<NLSProgram>) {
            // The qualified this is needed because the parameter named programs shadows the
            // fragment's field.
            this@ScheduleUpcomingEventsFragment.programs.clear()
            if (programs.isEmpty()) {
                showError(null)
            } else {
                this@ScheduleUpcomingEventsFragment.programs.addAll(programs)
                this@ScheduleUpcomingEventsFragment.showPrograms()
            }
        }

        override fun showContent() {
            loadingView.showContent()
        }

        override fun showError(error: VolleyError?) {
            loadingView.showError(error)
        }
    }
}
