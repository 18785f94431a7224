/*
 * Base for a TV "view all" screen with tabs, a filter button and a sort spinner; subclasses read
 * their arguments, build the tabs, react to tab selection and handle filter clicks.
 * onActivityCreated reads arguments first and then builds the views. setupViews creates the tabs
 * and immediately calls onTabSelected for the current tab, before it stores the view references in
 * the fields. On the first run, that call therefore sees tabLayout, filterView and the other view
 * fields still null. Subclasses fill sortOptions and call populateSortSpinner, and a sort choice
 * re-runs onTabSelected with the new selectedSortQuery.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall

import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.FilterSort
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import kotlinx.android.synthetic.main.fragment_view_all_master.*

abstract class BaseViewAllMasterFragment : UFCTVBaseFragment(), AdapterView.OnItemSelectedListener {
    // Holds the query of the last chosen sort; onItemSelected skips the reload when the picked
    // query equals it, so choosing the same sort again does nothing.
    protected var selectedSortQuery: String = ""

    protected var loadingHelper: LoadingViewHelper? = null
        private set
    private var resultTitle: TextView? = null
    protected var tabLayout: TVTabLayout? = null
        private set
    protected var dividerLayout: LinearLayout? = null
        private set

    // Spinner positions index straight into this list, so its order must match the adapter that
    // populateSortSpinner builds from it.
    protected val sortOptions = mutableListOf<FilterSort>()
    protected var filterView: View? = null
        private set
    private var sortSpinner: Spinner? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_view_all_master
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs before setupViews so subclass setupTabs and onTabSelected can use the values read
        // here.
        readArguments()
        setupViews()
    }

    protected fun setupViews() {
        val focusedElevation = resources.getDimensionPixelOffset(R.dimen.common_tab_focused_elevation)

        val tabLayout = view_all_tabs
        setupTabs(tabLayout)
        tabLayout.setFocusedElevation(resources.getDimensionPixelOffset(R.dimen.common_item_focused_elevation).toFloat())
        tabLayout.addTabSelectedFunction { tab -> onTabSelected(tab) }
        // Loads content for whichever tab setupTabs left selected, without waiting for a selection
        // event.
        onTabSelected(tabLayout.getTabAt(tabLayout.selectedTabPosition))

        val filterView = filter_view
        filterView.setLocalizationText("nl.p.fightpassfilter.filter")
        filterView.onFocusChangeListener = HighlightFocusChangeListener(1f, focusedElevation.toFloat())
        filterView.setOnClickListener { onFilterClick(it) }

        val sortSpinner = sort_spinner
        // Sort picks arrive at onItemSelected below.
        sortSpinner.onItemSelectedListener = this
        sortSpinner.onFocusChangeListener = HighlightFocusChangeListener(1f, focusedElevation.toFloat())

        loadingHelper = LoadingViewHelper(this)
        resultTitle = filter_result_title
        this.tabLayout = tabLayout
        dividerLayout = filter_divider_layout
        this.filterView = filterView
        this.sortSpinner = sortSpinner
    }

    protected abstract fun readArguments()
    protected abstract fun setupTabs(tabLayout: TVTabLayout)
    protected abstract fun onTabSelected(tab : TabLayout.Tab?)
    abstract fun onFilterClick(view: View)

    // Fills the resultCount placeholder of the localized text; does nothing before setupViews has
    // set resultTitle.
    fun updateResultCount(count: Int) {
        resultTitle?.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.p.fightpass.filter.results", mapOf<String, String>("resultCount" to count.toString()))
    }

    // Ignores selections that arrive before setupViews has stored tabLayout. When the picked
    // sort's query differs from the current one, for example switching from the first to the
    // second option, the query is stored and the current tab is reloaded.
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (tabLayout == null) return

        val sort = sortOptions[position]

        val query = sort.query
        if (selectedSortQuery == query) return

        selectedSortQuery = query

        onTabSelected(tabLayout!!.getTabAt(tabLayout!!.selectedTabPosition))
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun populateSortSpinner() {
        // Skips the work when the fragment has no activity; the adapter is set only once
        // sortSpinner exists.
        val context = activity ?: return
        val sortNames = sortOptions.map { sort -> sort.name }

        val adapter = ArrayAdapter<String>(context, R.layout.item_tv_spinner_default, sortNames)
        adapter.setDropDownViewResource(R.layout.item_tv_spinner_dropdown)
        sortSpinner?.adapter = adapter
    }
}
