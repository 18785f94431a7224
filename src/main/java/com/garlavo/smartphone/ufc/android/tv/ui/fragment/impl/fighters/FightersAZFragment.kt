/*
 * Shows fighters in a two-row horizontal grid grouped by letter, with an alphabet side bar that
 * jumps the grid to a letter and follows the focused fighter. onViewCreated builds the views
 * first, then starts the presenter load with the optional weight class from the arguments, and the
 * presenter answers through the FightersDocView callbacks. showFighterDocs turns the result into a
 * letter-to-fighters map, records each letter's first adapter position in letterPositions and
 * fills the adapter with the flattened list. The side bar's click listener reads those positions
 * back, and the presenter is destroyed together with the view.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.smartphone.ufc.android.bean.FighterDocs
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.AlphabetSideBar
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.FighterAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.util.FighterUtils
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersDocView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider
import kotlinx.android.synthetic.main.fragment_fighters_az.*

/**
 * [FightersAZFragment] is a [UFCTVBaseFragment] shows A-Z fighters.
 */
@PageTracking
class FightersAZFragment : UFCTVBaseFragment(), FightersDocView {

    companion object {

        /**
         * Stores the weight class under the same key that onViewCreated reads back; a null weight
         * class makes the screen show the localized A-Z title instead of a class name.
         */
        fun newInstance(weightClass: String?): FightersAZFragment {
            val bundle = Bundle()
            bundle.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_FEIGHTER_AZ_WEIGHT_CLASS", weightClass)
            val fragment = FightersAZFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var fightersGridView: RecyclerView? = null
    private var alphabetSideBar: AlphabetSideBar? = null

    private var loadingViewHelper: LoadingViewHelper? = null
    private var fighterPresenter: FighterPresenter? = null
    private var fighterAdapter: FighterAdapter? = null
    // Maps a letter to the adapter position of its first fighter; filled by showFighterDocs and
    // read by side bar clicks, so clicking a letter with no entry scrolls nothing.
    private var letterPositions: MutableMap<Char, Int> = HashMap()

    override fun getLayoutResId(): Int = R.layout.fragment_fighters_az

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadFighters(arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_FEIGHTER_AZ_WEIGHT_CLASS"))
    }

    /**
     * We have some views initialization work to do in this method.
     */
    private fun initViews() {
        // Returns without building anything when the fragment is detached, leaving the view fields
        // null so the later ?. calls on them do nothing.
        val activity = activity ?: return

        // Initialize fighters grid view.
        val fightersGridView = fighters_grid_view
        // Two rows laid out horizontally, so items fill column by column and the grid scrolls
        // sideways.
        val gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        fightersGridView.layoutManager = gridLayoutManager
        val margin = resources.getDimension(R.dimen.common_item_divider).toInt()
        fightersGridView.addItemDecoration(RecyclerViewDivider(margin, margin))
        val adapter = FighterAdapter(activity, dataBindingHandler)
        fightersGridView.adapter = adapter

        // Initialize alphabet index bar.
        val alphabetSideBar = index_bar
        alphabetSideBar.setAlphabetItemClickListener { letter ->
            letterPositions[letter]?.let {
                // Offset 0 puts the letter's first fighter at the start edge of the grid.
                gridLayoutManager.scrollToPositionWithOffset(it, 0)
            }
        }

        fighterAdapter = adapter
        this.fightersGridView = fightersGridView
        this.alphabetSideBar = alphabetSideBar

        // Prepare view helpers.
        loadingViewHelper = LoadingViewHelper(this, R.id.content_view)
    }

    /**
     * Load fighters with given weight class.
     */
    private fun loadFighters(weightClass: String?) {
        // The request starts before the loading view is shown; the presenter reports back through
        // showFighterDocs, showContent or showError.
        fighterPresenter = FighterPresenter(this)
        fighterPresenter?.loadFighterDocs(weightClass)
        loadingViewHelper?.showLoading()
        if (weightClass == null) {
            fighters_title_text.setLocalizationText("nltv.fighters.AtoZ")
        } else {
            fighters_title_text.text = weightClass
        }
    }

    // Destroys the presenter before the base class tears the view down; the next onViewCreated
    // creates a new one.
    override fun onDestroyView() {
        fighterPresenter?.destroy()
        super.onDestroyView()
    }

    override fun showContent() {
        loadingViewHelper?.showContent()
    }

    override fun showError(volleyError: VolleyError?) {
        loadingViewHelper?.showError()
    }

    override fun showFighterDocs(fighterDocs: FighterDocs?) {
        val fighters = fighterDocs?.fighters
        if (fighters != null && fighters.isNotEmpty()) {
            val displayFightersMap = FighterUtils.composeAZFightersMap(fighters)
            alphabetSideBar?.setAlphabet(displayFightersMap.keys)
            // Remember the first adapter position of each letter.
            var position = 0
            // Positions come from the same map iteration that flatMap uses below, so they line up
            // with the adapter: with A holding 3 fighters and B holding 2, A maps to 0 and B to 3.
            displayFightersMap.entries.forEach {
                letterPositions[it.key] = position
                position += it.value.size
            }
            fighterAdapter?.setItems(displayFightersMap.flatMap { it.value })
            loadingViewHelper?.hideLoading()
            return
        }
        // A null document or an empty fighter list is shown as an error rather than as an empty
        // grid.
        loadingViewHelper?.showError()
    }

    /**
     * Handler to listen fighter item clicks and focus changes.
     */
    private val dataBindingHandler = object : DataBindingListener<IFighter> {
        // Called on an item click; opens that fighter through the hosting fragment callback.
        override fun onBind(data: IFighter, itemView: View) {
            getFragmentCallback()?.openFighter(data)
        }

        override fun onBindWithState(data: IFighter?, itemView: View, hasFocus: Boolean) {
            if (hasFocus) {
                // When a fighter gains focus, the side bar selects the first character of the last
                // name; a null or blank last name leaves the selection unchanged.
                data?.lastName?.takeIf { it.isNotBlank() }?.let {
                    alphabetSideBar?.setSelection(it.first())
                }
            }
        }
    }
}
