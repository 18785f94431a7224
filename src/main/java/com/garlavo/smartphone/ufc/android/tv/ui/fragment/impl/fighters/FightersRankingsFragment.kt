/*
 * Shows ranked fighters for one weight class in a two-row horizontal grid, with a spinner-like
 * button that opens a popup list for switching weight class. The presenter is created with the
 * fragment and loads all rankings once; showFighterRanks stores them in fighterRanks and selects
 * the first weight class in the list. Each later switch goes through updateWeightClass, which
 * reads that class's fighters from the stored ranks, so switching makes no new request. The popup
 * adapter reads fighterRanks and the current weightClass, and its item listener calls back into
 * updateWeightClass and closes the window.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.smartphone.ufc.android.bean.FighterRanks
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIWeightClassDropDown
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusFixedLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.FighterAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.FightersCommonDropDownAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.util.PopWindowUtil
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersRankView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider
import kotlinx.android.synthetic.main.fragment_fighters_rankings.*

/**
 * [FightersRankingsFragment] is a fragment that shows fighter rankings.
 */
@PageTracking
class FightersRankingsFragment : UFCTVBaseFragment(), FightersRankView {

    private var loadingViewHelper: LoadingViewHelper? = null
    private var weightClass: String? = null
    private var fighterRanks: FighterRanks? = null
    private var spinnerWrapper: View? = null
    private var dropDownWindow: PopupWindow? = null
    private var fighterAdapter: FighterAdapter? = null
    // Created at construction and released in onDestroy, so it lives across view recreation.
    private val presenter = FighterPresenter(this)
    // Shared by the spinner button's own focus changes and by showDropDown, which calls it
    // directly to switch the highlight off and on.
    private val focusListener = HighlightFocusChangeListener(1.0f)
    override fun getLayoutResId(): Int = R.layout.fragment_fighters_rankings

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        loadRanks()
    }

    private fun initViews() {
        val context = context ?: return
        loadingViewHelper = LoadingViewHelper(this, R.id.content_wrapper)
        fighters_title_text.setLocalizationText("nltv.fighters.rankings")
        spinner_wrapper.onFocusChangeListener = focusListener
        spinner_wrapper.setOnClickListener {
            showDropDown()
        }
        spinnerWrapper = spinner_wrapper
        ranking_recycerview.layoutManager =
            GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        fighterAdapter = FighterAdapter(context, fighterListener)
        val itemDivider = resources.getDimension(R.dimen.common_item_divider).toInt()
        ranking_recycerview.addItemDecoration(RecyclerViewDivider(itemDivider, itemDivider))
        ranking_recycerview.adapter = fighterAdapter
    }

    private fun loadRanks() {
        presenter.loadRanks()
        loadingViewHelper?.showLoading()
    }

    override fun showFighterRanks(ranks: FighterRanks?) {
        // Loading is hidden even for a null result; a null ranks object or empty weight list then
        // returns here, leaving the grid as it was.
        loadingViewHelper?.hideLoading()
        fighterRanks = ranks
        val weightClass = ranks?.weightList?.firstOrNull() ?: return
        view?.findViewById<TextView>(R.id.spinner_label)?.setText(weightClass)
        this@FightersRankingsFragment.weightClass = weightClass
        updateWeightClass(weightClass)
    }

    // Records the selection, updates the label and replaces the grid items; when no ranks are
    // found for the class, the previous items stay in the grid.
    private fun updateWeightClass(data: String?) {
        weightClass = data
        spinner_label?.text = data

        val ranks = getRanksForWeightClass(data)
        ranks?.let { fighterAdapter?.setItems(it) }
    }

    private fun getRanksForWeightClass(weightClass: String?): ArrayList<IFighter>? {
        // Returns null when no ranks are loaded or their weightClass collection is null or empty;
        // otherwise the lookup is left to getRanks.
        return if (null == fighterRanks || null == fighterRanks?.weightClass) null else {
            if (null != fighterRanks?.weightClass
                && fighterRanks?.weightClass?.size == 0
            ) null else {
                fighterRanks?.getRanks(weightClass)
            }
        }
    }

    override fun showContent() {
        loadingViewHelper?.showContent()
    }

    override fun showError(volleyError: VolleyError?) {
        loadingViewHelper?.showError()
    }

    // Releases the presenter only when the fragment itself is destroyed, matching its creation at
    // construction.
    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    private val dropDownListener = object : DataBindingListener<UIWeightClassDropDown> {
        override fun onBind(data: UIWeightClassDropDown, itemView: View) {
            // Picking the class already shown skips the update; the popup is dismissed and its
            // reference cleared in both cases.
            if (!TextUtils.equals(data.weightClass, weightClass)) {
                updateWeightClass(data.weightClass)
            }

            dropDownWindow?.dismiss()
            dropDownWindow = null
        }
    }

    private fun showDropDown() {
        val context = context ?: return

        val dropDownView = LayoutInflater.from(context).inflate(R.layout.comp_drop_down_list, null)
        val weightClassAdapter = FightersCommonDropDownAdapter(context, dropDownListener)
        // The current class is passed along with the stored ranks; before ranks arrive,
        // fighterRanks is still null.
        weightClassAdapter.populateWeightClasses(fighterRanks, weightClass, false)

        val recyclerView = dropDownView.findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager =
            FocusFixedLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = weightClassAdapter

        // Window creation waits for a message posted to the fragment view; if the spinner
        // reference is gone by then, no popup is shown.
        view?.post {
            val anchor = spinnerWrapper ?: return@post

            dropDownWindow = PopWindowUtil.createDropDownWindow(dropDownView, anchor)
            // While the popup is open the spinner is drawn unfocused; dismissing the popup
            // restores the highlight.
            dropDownWindow?.setOnDismissListener {
                focusListener.onFocusChange(anchor, true)
            }
            focusListener.onFocusChange(anchor, false)
        }
    }

    // Grid item clicks open the fighter through the hosting fragment callback.
    private val fighterListener = object : DataBindingListener<IFighter> {
        override fun onBind(data: IFighter, itemView: View) {
            getFragmentCallback()?.openFighter(data)
        }
    }
}
