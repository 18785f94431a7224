/*
 * Shows past events for one year, chosen from a popup list on a TV schedule tab, in a paged
 * recycler view. Years come from a comma-separated config value, and one of them starts selected.
 * Each time the page is selected, that year is reloaded through the presenter, which reports back
 * through pastEventsView. The setup order is items, then list, then presenter; until the presenter
 * exists, paging requests and reloads pass through safe calls and do nothing.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.schedule

import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.leanback.widget.ShadowOverlayContainer
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.android.nlwidgetkit.customrecyclerview.INLPagingLayout
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.response.NLSArchiveEventsResponse
import com.garlavo.smartphone.ufc.android.presenter.SchedulePastEventsPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIScheduleDropDown
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusFixedLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.ScheduleAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.ScheduleDropDownAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.util.PopWindowUtil
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment
import com.garlavo.smartphone.ufc.android.ui.passiveview.SchedulePastEventsView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil
import com.garlavo.toolkit.util.ParseUtil
import java.util.Calendar
import java.util.GregorianCalendar

@PageTracking
class SchedulePastEventsFragment : BaseTabFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_schedule_past_events
    }

    /**
     * These views and helpers exist only after onViewCreated, so most uses go through safe calls.
     */
    private var pagingRecyclerView: NLPagingRecyclerView? = null
    private var presenter: SchedulePastEventsPresenter? = null
    private var adapter: ScheduleAdapter? = null
    private var callback: ScheduleMasterFragment.FragmentCallback? = null
    private var spinnerView: View? = null
    private var loadingHelper: LoadingViewHelper? = null
    private var dropDownWindow: PopupWindow? = null

    /**
     * The same listener highlights the spinner on focus; the popup turns the highlight off while
     * open and back on when dismissed.
     */
    private val focusListener = HighlightFocusChangeListener(1F)
    /**
     * This list lives as long as the fragment, not the view, so initDropDownItems keeps the chosen
     * year when the view is recreated.
     */
    private val dropDownItems = ArrayList<UIScheduleDropDown>()

    /**
     * Choosing the year already selected only closes the popup, while any other year triggers a
     * full reload; clearing the reference lets the next popup build a new window.
     */
    private val dropDownListener = object : DataBindingListener<UIScheduleDropDown> {
        override fun onBind(t: UIScheduleDropDown, view: View) {
            if (!t.isSelected) selectDropDownItem(t)
            dropDownWindow?.dismiss()
            dropDownWindow = null
        }
    }

    /**
     * A view-more row hands off to the host, and other rows open their program; a row with neither
     * does nothing.
     */
    private val programClickListener = object : DataBindingListener<UISchedule> {
        override fun onBind(t: UISchedule, view: View) {
            val program = t.program
            if (t.isViewMore) {
                callback?.onScheduleRequested()
            } else if (program != null) {
                callback?.openProgram(program)
            }
        }
    }

    /**
     * Presenter results land here, and most of these clear the list's loading and more flags so
     * the paging footer stops.
     */
    private val pastEventsView = object : SchedulePastEventsView {
        override fun onArchiveEventsLoaded(response: NLSArchiveEventsResponse) {
            // Handled exactly like showError(null); the response itself is not read.
            showError(null)
        }

        override fun onMoreProgramsLoaded(programs: List<NLSProgram>, more: Boolean) {
            pagingRecyclerView?.setLoading(false)
            pagingRecyclerView?.setMore(more)
            // Only events that pass filtering are appended; if all are filtered out, nothing is
            // added, but the more flag set above still stands.
            val filteredPrograms = CoreAssistUtil.filterValidEvents(programs)
            if (filteredPrograms.isNotEmpty()) adapter?.addSchedules(filteredPrograms, more)
        }

        override fun onProgramsLoaded(programs: List<NLSProgram>, more: Boolean) {
            loadingHelper?.showContent()

            pagingRecyclerView?.setLoading(false)
            // If every program on the first page is filtered out, for example 20 received and 0
            // valid, paging is switched off and the error state is shown instead of an empty list.
            val filteredPrograms = CoreAssistUtil.filterValidEvents(programs)
            if (filteredPrograms.isNotEmpty()) {
                pagingRecyclerView?.setMore(more)
                adapter?.replaceSchedules(filteredPrograms)
            } else {
                pagingRecyclerView?.setLoading(false)
                pagingRecyclerView?.setMore(false)
                loadingHelper?.showError()
            }
        }

        override fun onVolleyError(error: VolleyError?) {
            pagingRecyclerView?.setLoading(false)
            pagingRecyclerView?.setMore(false)
            // After a failure, paging stops, and the adapter adds its more item only if it is not
            // already there.
            adapter?.addMoreItemIfMissing()
        }

        override fun onLoadingFinished() {
            pagingRecyclerView?.setLoading(false)
            pagingRecyclerView?.setMore(false)
            adapter?.addMoreItemIfMissing()
        }

        override fun showError(error: VolleyError?) {
            pagingRecyclerView?.setLoading(false)
            pagingRecyclerView?.setMore(false)
            loadingHelper?.showError()
        }

        // This path shows the no-data state with paging off.
        override fun showContent() {
            pagingRecyclerView?.setLoading(false)
            pagingRecyclerView?.setMore(false)
            loadingHelper?.showNoData()
        }
    }

    override fun trackPageView() {}

    override fun trackPageExit() {}

    @CallSuper
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host callback is null before attach and after detach, so row clicks in those windows
        // do nothing.
        callback = getCallback(ScheduleMasterFragment.FragmentCallback::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDropDownItems()
        setupRecyclerView()
        createPresenter()
    }

    private fun initDropDownItems() {
        // Years built for an earlier view of this fragment are kept, along with the chosen year.
        if (dropDownItems.isNotEmpty()) return

        // Without this setting, the list stays empty, and onPageSelected then loads nothing.
        val years = NLConfigurations.getParam("nl.app.settings", "archiveYears") ?: return
        val pastEventsString = NLLocalization.getString("nl.p.schedule.filter.pastevents")

        // The years are sorted as strings before parsing, and bad entries become -1 and are
        // dropped; for example, "2019,2021,x" gives 2021 at index 0 and 2019 at index 1.
        val items = years.split(",").sortedDescending()
            .map { ParseUtil.parseInt(it, -1) }
            .filter { it > 0 }
            .mapIndexed { index, item -> UIScheduleDropDown(index, pastEventsString.replace("\${year}", "$item"), item) }

        if (items.isEmpty()) return

        val apiDate = APIManager.getDefault().getCurrentDate()
        if (apiDate != null) {
            // The offset moves the server date back before the year is read; with an offset of 15,
            // 10 January 2024 becomes 26 December 2023, so 2023 is chosen, and a missing value
            // counts as 0.
            val offsetDays = ParseUtil.parseInt(NLConfigurations.getParam("nl.app.settings", "archiveYearDaysOffset"), 0)
            val calendar = GregorianCalendar.getInstance()
            calendar.time = apiDate
            calendar.add(Calendar.DAY_OF_YEAR, -offsetDays)
            val currentYear = calendar.get(Calendar.YEAR)
            // Fall back to the first year when the current one is not configured
            (items.firstOrNull { it.year == currentYear } ?: items[0]).isSelected = true
        } else {
            // Without a server date, the newest configured year is used, since the list is sorted
            // descending.
            items[0].isSelected = true
        }

        dropDownItems.addAll(items)
    }

    private fun setupRecyclerView() {
        val context = context ?: return

        // This runs only from onViewCreated, so the view is present.
        val spinner = view!!.findViewById<ShadowOverlayContainer>(R.id.spinner_wrapper)
        spinner.run {
            onFocusChangeListener = focusListener
            setOnClickListener { showDropDownPopup() }
        }
        spinnerView = spinner

        // The click listener passed here routes row clicks to the host callback.
        adapter = ScheduleAdapter(context, programClickListener).apply { setHasStableIds(true) }

        pagingRecyclerView = view!!.findViewById<NLPagingRecyclerView>(R.id.schedule_past_events_recycler_view).apply {
            setHasFixedSize(true)
            layoutManager = FocusOffsetLinearLayoutManager(context)
            adapter = this@SchedulePastEventsFragment.adapter
            itemAnimator = null
            setIndicator(R.layout.comp_refresh_layout_footer)
            setPagingEnabled(true)
            setTrigger(1)
            // Each paging request marks the list as loading and asks for the next page, using the
            // configured page size or 20 when it is missing or unparsable.
            setOnPagingRequestedListener(object : INLPagingLayout.OnPagingRequestedListener {
                override fun onPagingRequested() {
                    pagingRecyclerView?.setLoading(true)
                    val size = ParseUtil.parseInt(NLConfigurations.getParam("nl.app.settings", "archivePageSize"), 20)
                    presenter?.loadPreYearArchiveEvents(size)
                }
            })
            val dividerHeight = context.resources.getDimensionPixelOffset(R.dimen.schedule_item_divider_height)
            addItemDecoration(RecyclerViewDivider(spaceInY = dividerHeight))
        }

        // The helper is given the list's id from the shared module's R class.
        loadingHelper = LoadingViewHelper(this, com.garlavo.smartphone.ufc.android.R.id.schedule_past_events_recycler_view)
    }

    private fun createPresenter() {
        presenter = SchedulePastEventsPresenter(pastEventsView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter goes with the view, and onViewCreated builds a new one bound to the same
        // pastEventsView.
        presenter?.destroy()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Every selection of the tab clears the list and reloads the chosen year from its first page.
     */
    override fun onPageSelected() {
        super.onPageSelected()
        val selected = dropDownItems.firstOrNull { it.isSelected }
        if (selected != null) selectDropDownItem(selected)
    }

    private fun showDropDownPopup() {
        val context = context ?: return
        // The popup's adapter shares dropDownItems, so selection flags set in selectDropDownItem
        // show up the next time it opens.
        val content = layoutInflater.inflate(R.layout.comp_drop_down_list, null) as? ViewGroup ?: return

        content.findViewById<RecyclerView>(R.id.list).run {
            layoutManager = FocusFixedLinearLayoutManager(context)
            adapter = ScheduleDropDownAdapter(context, dropDownListener).apply { setItems(dropDownItems) }
        }

        // Opening the window is posted to the view's queue and skipped if the view or spinner is
        // gone; the spinner loses its highlight first, and dismissal restores it.
        view?.post {
            spinnerView?.let { spinner ->
                focusListener.onFocusChange(spinner, false)

                dropDownWindow = PopWindowUtil.createDropDownWindow(content, spinner)
                dropDownWindow?.setOnDismissListener {
                    focusListener.onFocusChange(spinner, true)
                }
            }
        }
    }

    /**
     * Loading is shown and old rows are cleared before the request, so nothing stale appears.
     * Every flag is reset before one is set, so exactly one item stays selected. The label needs
     * the view to exist, and isLoadMore = false asks for the year's first page.
     */
    private fun selectDropDownItem(item: UIScheduleDropDown) {
        loadingHelper?.showLoading()
        adapter?.clearItems()
        dropDownItems.forEach { it.isSelected = false }
        item.isSelected = true
        view!!.findViewById<TextView>(R.id.spinner_label).text = item.displayYear
        val pageSize = ParseUtil.parseInt(NLConfigurations.getParam("nl.app.settings", "archivePageSize"), 20)
        presenter?.loadYearArchiveEvents(item.year, isLoadMore = false, pageSize = pageSize)
    }

}
