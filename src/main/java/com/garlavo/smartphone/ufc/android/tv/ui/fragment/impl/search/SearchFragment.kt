/*
 * A TV search screen: text typed into the search field is debounced on a Handler, then passed to
 * PreSearchPresenter, which reports category and program docs back through the passive-view
 * callbacks. Those callbacks fill two lists, and the screen is redrawn only when
 * presenter.isIdle() returns true, with categories placed ahead of programs in one horizontal
 * adapter. An empty result or an error shows a localized message that includes the query. Clicking
 * an item goes through the fragment callback, while the view-all card opens a full results
 * activity. onDestroyView cancels queued searches before destroying the presenter.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search

import android.content.Context
import android.os.Bundle
import android.os.Handler
import androidx.leanback.widget.SearchEditText
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingEventParams
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.PreSearchCatDocs
import com.garlavo.smartphone.ufc.android.bean.PreSearchProgramDocs
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.presenter.PreSearchPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVSearchAllResultsActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.SearchAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.passiveview.PreSearchPassiveView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider

import kotlinx.android.synthetic.main.fragment_search.*

import java.util.Locale

@PageTracking
class SearchFragment : UFCTVBaseFragment(), DataBindingListener<BaseFightPassItem>, PreSearchPassiveView {
    /**
     * Created with no looper argument, so it runs on the thread that builds the fragment and
     * carries every delayed search.
     */
    private val handler = Handler()
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Keeps the most recently posted runnable so that the next keystroke or onDestroyView can
     * cancel it.
     */
    private var searchRunnable: SearchRunnable? = null
    private var loadingViewHelper: LoadingViewHelper? = null
    /**
     * Updated on every text change, even before the debounced search runs, so the view-all card
     * and the error message can use text newer than the results on screen.
     */
    private var searchText: String? = null
    private var adapter: SearchAdapter? = null

    private var searchEditText: SearchEditText? = null
    private var viewAllResultContainer: View? = null

    private val presenter = PreSearchPresenter(this)
    /**
     * Filled by showProgramDocs and showCatDocs, and cleared when each search starts.
     */
    private val programDocs: MutableList<PreSearchProgramDocs.PreSearchProgramDoc> = ArrayList()
    private val catDocs: MutableList<PreSearchCatDocs.PreSearchCatDoc> = ArrayList()

    /**
     * Captures the text at posting time, so a later change to searchText does not affect a search
     * that is already queued.
     */
    private inner class SearchRunnable(private val searchText: String) : Runnable {
        override fun run() {
            performSearch(searchText)
        }

        private fun performSearch(s: String) {
            // Clearing happens before the empty check, so emptying the field wipes the old results
            // without showing the loading view.
            programDocs.clear()
            catDocs.clear()
            viewAllResultContainer?.visibility = View.GONE
            adapter?.setItems(ArrayList())
            if (TextUtils.isEmpty(s)) {
                return
            }
            loadingViewHelper?.showLoading()
            // The tracking event is sent only for non-empty queries, right after the request
            // starts.
            presenter.search(s)
            val params = NLTrackingEventParams("SEARCH", "CLICK")
            params.put("pageName", "SEARCH")
            params.put("keyWords", s)
            NLTracking.getInstance().track(params)
        }
    }

    // Debounces typing: the search starts 1.5s after the last text change.
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Trimming makes " ufc " and "ufc" run the same search, and whitespace-only input
            // becomes empty, which just clears the screen.
            searchText = s?.toString()?.trim()
            searchText?.let {
                // For example, typing "a" and then "ab" 500 ms apart cancels the first runnable,
                // so only "ab" is searched, 1500 ms after the second keystroke.
                searchRunnable?.let { r -> handler.removeCallbacks(r) }
                searchRunnable = SearchRunnable(it)
                handler.postDelayed(searchRunnable, 1500)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
    }

    private fun initComponents() {
        // If the fragment is not attached, nothing is wired up and every view-dependent field
        // stays null.
        val context = context ?: return
        loadingViewHelper = LoadingViewHelper(this)

        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val searchEditText = search_edit_view
        val searchEditContainer = search_edit_container
        searchEditText.addTextChangedListener(textWatcher)
        // The container's selected state follows the edit field's focus.
        searchEditText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                searchEditContainer.isSelected = hasFocus
            }
        }
        this.searchEditText = searchEditText

        val recyclerView = search_recycler_view
        val divider = resources.getDimension(R.dimen.fight_pass_item_divider)
        recyclerView.addItemDecoration(RecyclerViewDivider(divider.toInt()))
        val layoutManager = FocusOffsetLinearLayoutManager(context, LinearLayout.HORIZONTAL)
        recyclerView.layoutManager = layoutManager
        adapter = SearchAdapter(context, this)
        recyclerView.adapter = adapter

        val viewAllResultCard = view_all_result_card
        viewAllResultCard.onFocusChangeListener = HighlightFocusChangeListener(1.02f)
        viewAllResultCard.setOnClickListener {
            // Reads searchText when the card is clicked, not when the listener is set.
            TVSearchAllResultsActivity.start(context, searchText)
        }

        view_all_result.setLocalizationText("nl.p.search.viewallresults")
        this.viewAllResultContainer = viewAllResultCard

        fight_pass_title_text.setLocalizationText("nl.p.search.title")
    }

    override fun onDestroyView() {
        searchRunnable?.let {
            handler.removeCallbacks(it)
        }
        // Passing null removes every pending callback and message on this handler, not only the
        // search runnable.
        handler.removeCallbacksAndMessages(null)
        presenter.destroy()
        super.onDestroyView()
    }

    /**
     * Replaces the cached categories, treating a null list as empty.
     */
    override fun showCatDocs(catDocs: ArrayList<PreSearchCatDocs.PreSearchCatDoc>?) {
        this.catDocs.clear()
        this.catDocs.addAll(catDocs ?: ArrayList())
        if (presenter.isIdle()) {
            refreshResults()
        }
    }

    override fun showProgramDocs(programDocs: ArrayList<PreSearchProgramDocs.PreSearchProgramDoc>?) {
        this.programDocs.clear()
        this.programDocs.addAll(programDocs ?: ArrayList())
        if (presenter.isIdle()) {
            refreshResults()
        }
    }

    /**
     * The error itself is ignored: if nothing was cached, refreshResults shows the "no results"
     * message.
     */
    override fun showError(error: VolleyError?) {
        if (presenter.isIdle()) {
            refreshResults()
        }
    }

    /**
     * When both lists are empty, this shows the plain content state instead of the error message.
     */
    override fun showContent() {
        if (presenter.isIdle()) {
            if (programDocs.isEmpty() && catDocs.isEmpty()) {
                loadingViewHelper?.showContent()
            } else {
                refreshResults()
            }
        }
    }

    private fun refreshResults() {
        if (programDocs.isEmpty() && catDocs.isEmpty()) {
            // Both lists empty means no results, so the message with the query is shown instead of
            // the list.
            loadingViewHelper?.showMessage(errorText)
        } else {
            loadingViewHelper?.hideLoading()
            val items: MutableList<BaseFightPassItem> = ArrayList()
            // Categories always come before programs in the adapter.
            items.addAll(catDocs)
            items.addAll(programDocs)
            adapter?.setItems(items)
            viewAllResultContainer?.visibility = View.VISIBLE
        }
    }

    private val errorText: String
        get() {
            return try {
                // The localized string is formatted with searchText in Locale.US. If lookup or
                // formatting throws any exception, an empty message is returned instead.
                var errorText = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.searcherror")
                errorText = String.format(Locale.US, errorText, searchText)
                errorText
            } catch (e: Exception) {
                ""
            }
        }

    /**
     * Checks run in order: a program with a non-null solrProgramDoc opens that program, a category
     * with view type 5 opens as a fighter, and any other category opens by seoName. A program
     * without solrProgramDoc does nothing, and nothing happens at all if there is no fragment
     * callback.
     */
    override fun onBind(item: BaseFightPassItem, sender: View) {
        val callback = getFragmentCallback() ?: return
        if (item is PreSearchProgramDocs.PreSearchProgramDoc && item.solrProgramDoc != null) {
            item.solrProgramDoc?.let { callback.openProgram(it) }
        } else if (item.itemViewType == 5 && item is PreSearchCatDocs.PreSearchCatDoc) {
            callback.openFighter(item as IFighter)
        } else if (item is PreSearchCatDocs.PreSearchCatDoc) {
            callback.openCategoryDetail(item.seoName)
        }
    }
}
