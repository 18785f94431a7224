/*
 * A TV filter screen with three linked vertical lists: categories, each category's children, and,
 * for fighter groups, a third list of tags. FiltersPresenter loads the groups, either from a
 * parcelled OrgFilters source or from a serialized list of groups. toUIFilters wraps them into a
 * UIFilter tree, which fills the first list. Focusing a category fills the second list; focusing a
 * fighter-group child fills the third, from cached children or through
 * FiltersWeightClassListTagPresenter. Clicks toggle checked state in onBind. onKey steers the
 * D-pad between lists by the Int view tag 1, 2 or 3, matching the itemTag given to each adapter.
 * Going back sends every checked tag to the activity as its result.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import androidx.leanback.widget.ShadowOverlayContainer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.smartphone.ufc.android.bean.FilterGroup
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType
import com.garlavo.smartphone.ufc.android.bean.FilterSort
import com.garlavo.smartphone.ufc.android.bean.FilterTag
import com.garlavo.smartphone.ufc.android.bean.OrgFilters
import com.garlavo.smartphone.ufc.android.presenter.FiltersPresenter
import com.garlavo.smartphone.ufc.android.presenter.FiltersWeightClassListTagPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.FilterCategoriesAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.FilterSubCategoriesAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightPassFilterListTagView
import com.garlavo.smartphone.ufc.android.ui.passiveview.FiltersView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingLayout
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper

import java.io.Serializable
import java.util.ArrayList

/**
 * Implements DataBindingListener so the adapters report clicks (onBind) and focus changes
 * (onBindWithState), and implements FiltersView so FiltersPresenter can push the loaded groups or
 * an error back into the screen.
 */
@PageTracking
class ViewAllFilterFragment : UFCTVBaseFragment(), View.OnKeyListener, DataBindingListener<UIFilter>, FiltersView{

    /**
     * Adapter for the first list; its items are the root UIFilters held in filterGroups.
     */
    private var filterCategoriesAdapter: FilterCategoriesAdapter? = null
    private var filtersPresenter: FiltersPresenter? = null
    private var weightClassTagPresenter: FiltersWeightClassListTagPresenter? = null
    private var loadingHelper: LoadingViewHelper? = null
    /**
     * Switches only the third list's frame between loading, content, empty and failure while
     * weight-class tags are fetched.
     */
    private var thirdLoadingHelper: LoadingViewHelper? = null
    private var subCategoriesAdapter: FilterSubCategoriesAdapter? = null
    private var thirdSubCategoriesAdapter: FilterSubCategoriesAdapter? = null

    /**
     * Root of the UIFilter tree built in showFilterGroups. It stays null until then, and onBind
     * and onBindWithState ignore every event while it is null.
     */
    private var filterGroups: List<UIFilter>? = null
    /**
     * Category whose children fill the second list. It is compared by tagValue, so focusing the
     * same category again does not reload the second list.
     */
    private var selectedCategory: UIFilter? = null
    /**
     * Second-list item whose children fill the third list. It is reset to null on each category
     * change, so the next focus always reloads the third list.
     */
    private var selectedSubCategory: UIFilter? = null

    /**
     * Tag names to show as checked when the tree is built, matched against FilterTag.name by
     * isDefaultChecked.
     */
    private var defaultChecked: MutableList<String>? = null

    companion object {
        internal val KEY_FILTERS_SOURCE: String = "KEY_FILTERS_SOURCE"
        internal val KEY_FILTERS_GROUP: String = "KEY_FILTERS_GROUP"
        internal val KEY_FILTERS_DEFAULT_CHECKED: String = "KEY_FILTERS_DEFAULT_CHECKED"
        /**
         * Builds the fragment from ready-made groups. KEY_FILTERS_SOURCE is left out, so
         * FiltersPresenter is constructed with a null source.
         */
        fun newInstance(filterGroups: ArrayList<FilterGroup>?, defaultChecked: ArrayList<String>?): ViewAllFilterFragment {
            val args = Bundle()
            val fragment = ViewAllFilterFragment()
            args.putSerializable(KEY_FILTERS_GROUP, filterGroups)
            args.putSerializable(KEY_FILTERS_DEFAULT_CHECKED, defaultChecked)
            fragment.arguments = args

            return fragment
        }

        /**
         * Builds the fragment from an OrgFilters source. KEY_FILTERS_GROUP is left out, so
         * setupViews skips setFilterGroups and the presenter works only from the source.
         */
        fun newInstance(orgFilters: OrgFilters, defaultChecked: ArrayList<String>?): ViewAllFilterFragment {
            val args = Bundle()
            val fragment = ViewAllFilterFragment()
            args.putParcelable(KEY_FILTERS_SOURCE, orgFilters)
            args.putSerializable(KEY_FILTERS_DEFAULT_CHECKED, defaultChecked)
            fragment.arguments = args

            return fragment
        }
    }
    /**
     * View id of the first-list row that last changed the category. onKey sets it as
     * nextFocusLeftId on second-list rows, so pressing left returns to that row.
     */
    private var secondFocusId = -1

    /**
     * View id of the second-list row that last filled the third list; it is used as the left-focus
     * target from third-list rows.
     */
    private var thirdFocusId = -1

    /**
     * FOCUS_AFTER_DESCENDANTS lets the root take focus only when none of its rows wants it, so
     * D-pad focus lands on list items.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as ViewGroup).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

        // The value is null when the argument is absent; isDefaultChecked then returns false for
        // every tag.
        defaultChecked = arguments?.getSerializable(ViewAllFilterFragment.KEY_FILTERS_DEFAULT_CHECKED) as MutableList<String>?

        setupViews()
    }

    /**
     * Returns early if the fragment has no context. All three adapters are built before
     * loadFilters runs, because showFilterGroups writes straight into filterCategoriesAdapter.
     */
    fun setupViews() {
        val context = context?: return
        loadingHelper = LoadingViewHelper(requireView().findViewById<LoadingLayout>(R.id.loading_layout), requireView().findViewById<LinearLayout>(R.id.common_content_view))
        // Covers only the third list's frame, so the first two lists stay usable while
        // weight-class tags load.
        thirdLoadingHelper = LoadingViewHelper(requireView().findViewById<FrameLayout>(R.id.filter_third_grid_viewgroup), requireView().findViewById<RecyclerView>(R.id.filter_third_grid))
        requireView().findViewById<NLTextView>(R.id.filter_title)?.setLocalizationText("nl.ui.filter")
        requireView().findViewById<NLTextView>(R.id.filter_first_grid_title).setLocalizationText("nltv.p.fighter.categories")
        requireView().findViewById<NLTextView>(R.id.clear_third_grid).setLocalizationText("nl.p.fightpassfilter.clearall")
        requireView().findViewById<NLTextView>(R.id.clear_second_grid).setLocalizationText("nl.p.fightpassfilter.clearall")
        requireView().findViewById<NLTextView>(R.id.clear_first_grid).setLocalizationText("nl.p.fightpassfilter.clearall")

        // The clear-all buttons scale to 1.02 and rise to this elevation when focused.
        val zoom = context.resources.getDimension(R.dimen.filter_item_focused_elevation)
        requireView().findViewById<ShadowOverlayContainer>(R.id.clear_third_grid_view).onFocusChangeListener = HighlightFocusChangeListener(1.02f, zoom)
        requireView().findViewById<ShadowOverlayContainer>(R.id.clear_second_grid_view).onFocusChangeListener = HighlightFocusChangeListener(1.02f, zoom)
        requireView().findViewById<ShadowOverlayContainer>(R.id.clear_first_grid_view).onFocusChangeListener = HighlightFocusChangeListener(1.02f, zoom)

        requireView().findViewById<RecyclerView>(R.id.filter_first_grid).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.filter_second_grid).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.filter_third_grid).setHasFixedSize(true)

        // Unchecks each third-list item, then repaints the selected category's row in the first
        // list. indexOfFirst gives -1 if no root matches the category's tagValue.
        requireView().findViewById<ShadowOverlayContainer>(R.id.clear_third_grid_view).setOnClickListener {
            thirdSubCategoriesAdapter?.getItems()?.forEach {
                it.uncheckAll()
            }

            thirdSubCategoriesAdapter?.notifyDataSetChanged()

            filterCategoriesAdapter?.notifyItemChanged(filterGroups?.indexOfFirst {TextUtils.equals(it.tagValue,selectedCategory?.tagValue)}!!)

            updateClearButtons()
        }
        // Same as the third-list clear, applied to the second list's items.
        requireView().findViewById<ShadowOverlayContainer>(R.id.clear_second_grid_view).setOnClickListener {
            subCategoriesAdapter?.getItems()?.forEach {
                it.uncheckAll()
            }

            subCategoriesAdapter?.notifyDataSetChanged()
            filterCategoriesAdapter?.notifyItemChanged(filterGroups?.indexOfFirst {TextUtils.equals(it.tagValue,selectedCategory?.tagValue)}!!)
            updateClearButtons()
        }
        // Unchecks every root category, then repaints all three lists, because the second and
        // third lists show UIFilter objects from the same tree.
        requireView().findViewById<ShadowOverlayContainer>(R.id.clear_first_grid_view).setOnClickListener {
            filterCategoriesAdapter?.getItems()?.forEach {
                it.uncheckAll()
            }

            filterCategoriesAdapter?.notifyDataSetChanged()
            subCategoriesAdapter?.notifyDataSetChanged()
            thirdSubCategoriesAdapter?.notifyDataSetChanged()
            updateClearButtons()
        }

        //first grid
        filterCategoriesAdapter = FilterCategoriesAdapter(context, this).apply { itemTag = 1 }
        //second grid
        subCategoriesAdapter = FilterSubCategoriesAdapter(context, this).apply { itemTag = 2; idOffset = 2000000 }
        //third grid
        thirdSubCategoriesAdapter = FilterSubCategoriesAdapter(context, this).apply { itemTag = 3 }
        // The second adapter gets idOffset 2000000 and the third 3000000; the first keeps the
        // adapter's own default.
        thirdSubCategoriesAdapter?.idOffset = 3000000

        // Routes D-pad key events from the rows of all three lists to onKey.
        filterCategoriesAdapter?.keyListener = this
        subCategoriesAdapter?.keyListener = this
        thirdSubCategoriesAdapter?.keyListener = this

        requireView().findViewById<RecyclerView>(R.id.filter_first_grid).layoutManager = LinearLayoutManager(context, OrientationHelper.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.filter_first_grid).adapter = filterCategoriesAdapter

        requireView().findViewById<RecyclerView>(R.id.filter_second_grid).layoutManager = LinearLayoutManager(context, OrientationHelper.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.filter_second_grid).adapter = subCategoriesAdapter

        requireView().findViewById<RecyclerView>(R.id.filter_third_grid).layoutManager = LinearLayoutManager(context, OrientationHelper.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.filter_third_grid).adapter = thirdSubCategoriesAdapter

        // The source is null when the fragment was built from a group list.
        filtersPresenter = FiltersPresenter(this, arguments?.getParcelable<OrgFilters>(KEY_FILTERS_SOURCE))
        // Only the group-list newInstance puts KEY_FILTERS_GROUP, so only then are the groups
        // handed to the presenter before loadFilters.
        if(arguments?.containsKey(KEY_FILTERS_GROUP)!!){
            (arguments?.getSerializable(KEY_FILTERS_GROUP) as List<FilterGroup>?)?.let { filtersPresenter?.setFilterGroups(it) }
        }

        // The loading view stays up until the presenter answers through showFilterGroups,
        // showError or the other FiltersView callbacks.
        loadingHelper?.showLoading()
        filtersPresenter?.loadFilters()
    }

    /**
     * Click handler that acts only on leaf filters. view.tag selects which adapter to repaint; the
     * first list's tag maps to no adapter, so only the checked flag changes there.
     */
    override fun onBind(filter: UIFilter, view: View) {
        if(isDetached || filterGroups == null || !filter.isLeaf){
            return
        }

        val adapter = when(view.tag as Int){
            2 -> {
                subCategoriesAdapter
            }

            3 -> {
                thirdSubCategoriesAdapter
            }

            else -> {
                null
            }
        }

        // Radio mode keeps one checked child per parent id. Example: sibling A is checked and B is
        // clicked, so A is unchecked, B is checked and both rows are repainted. Clicking A again
        // while it is checked returns early and changes nothing.
        if(filter.isRadiobox == true){
            val previous = filter.parent?.getChildrenByParentId(filter.tag?.parent?.id)?.find { it.checked }

            if(previous?.let {TextUtils.equals(it.tagValue, filter.tagValue)} == true){
                return
            }

            previous?.checked = false
            adapter?.notifyItemChanged(adapter.getItems().indexOfFirst {TextUtils.equals(previous?.tagValue,it.tagValue)}!!)
            filter.checked = true
            adapter?.notifyItemChanged(adapter.getItems().indexOfFirst {TextUtils.equals(filter.tagValue,it.tagValue)}!!)
        }else{
            filter.checked = !filter.checked
            adapter?.notifyItemChanged(adapter.getItems().indexOfFirst {TextUtils.equals(filter.tagValue,it.tagValue)}!!)
        }

        // The selected category's row in the first list is repainted after any change below it,
        // and the clear labels are recoloured.
        filterCategoriesAdapter?.notifyItemChanged(filterGroups?.indexOfFirst{TextUtils.equals(it.tagValue,selectedCategory?.tagValue)}!!)
        updateClearButtons()
    }

    /**
     * Focus handler. First-list rows drive the second list, and second-list rows drive the third
     * list only while the selected category is a fighter group.
     */
    override fun onBindWithState(filter: UIFilter?, view: View, isFocused: Boolean) {
        if(isDetached || filterGroups == null || null == filter){
            return
        }

        when(view.tag as? Int){
            1 -> {
                // Fighter-group categories hide the second list's clear button; any other category
                // shows it.
                if (filter.isFighterGroup) {
                    requireView().findViewById<ShadowOverlayContainer>(R.id.clear_second_grid_view).visibility = View.GONE
                }else{
                    requireView().findViewById<ShadowOverlayContainer>(R.id.clear_second_grid_view).visibility = View.VISIBLE
                }
                onCategorySelected(filter, view, isFocused)
            }

            2 -> {
                if (selectedCategory?.isFighterGroup == true) {
                    onSubCategorySelected(filter, view, isFocused)
                }
            }
        }
    }

    /**
     * Acts only when focus arrives on a category other than the current one. It records the row id
     * for left navigation, sets the second list's background mode and shows the third list only
     * for fighter groups. The labels are recoloured even when nothing changed.
     */
    private fun onCategorySelected(category: UIFilter, view: View, isFocused: Boolean) {
        if (isFocused && !TextUtils.equals(selectedCategory?.tagValue, category.tagValue)) {
            selectedCategory = category
            selectedSubCategory = null
            secondFocusId = view.id
            if(category.isFighterGroup) {
                subCategoriesAdapter?.whiteBackground = false
                setThirdGridVisible(true)
            }else{
                subCategoriesAdapter?.whiteBackground = true
                setThirdGridVisible(false)
            }
            requireView().findViewById<NLTextView>(R.id.filter_second_grid_title).text = category.displayName
            // Throws if the category has null children; populateChildren gives every root a list,
            // even an empty one.
            subCategoriesAdapter?.setItems(category.children!!)
        }

        updateClearButtons()
    }

    /**
     * The third list's title follows every focus event, but a focused row turns white and a row
     * losing focus turns transparent. Loading happens only when the focused item differs from
     * selectedSubCategory.
     */
    private fun onSubCategorySelected(subCategory: UIFilter, view: View, isFocused: Boolean) {
        requireView().findViewById<NLTextView>(R.id.filter_third_grid_title).text = subCategory.displayName
        if(isFocused) {
            thirdLoadingHelper?.showContent()
            view.setBackgroundColor(Color.WHITE)
            if (!TextUtils.equals(selectedSubCategory?.tagValue, subCategory.tagValue)) {
                selectedSubCategory = subCategory
                thirdFocusId = view.id
                // Both null and empty children count as not loaded. Fighter-group children start
                // with an empty list, so their first focus always goes to the network.
                if (subCategory.children != null && subCategory.children?.isNotEmpty()!!) {
                    thirdSubCategoriesAdapter?.setItems(subCategory.children!!)
                    requireView().findViewById<RecyclerView>(R.id.filter_third_grid).scrollToPosition(0)
                    updateClearButtons()
                    return
                }

                // The presenter is created once, bound to the first sub-category's tag. Later
                // focus changes reuse it and only call setFilterTag.
                if (weightClassTagPresenter == null) {
                    weightClassTagPresenter = FiltersWeightClassListTagPresenter(object : FightPassFilterListTagView {
                        override fun showContent() {
                            // showContent from this presenter means no tags, so the third list
                            // shows its empty state.
                            thirdLoadingHelper?.showEmpty()
                        }

                        override fun showFilterTags(tags: List<FilterTag>?) {
                            thirdLoadingHelper?.showContent()
                            val children = ArrayList<UIFilter>()
                            tags?.forEach {
                                // Each fetched tag becomes a leaf with a null parent, pre-checked
                                // if its name is in defaultChecked.
                                val uiFilter = UIFilter(it, false, isDefaultChecked(it), null)
                                uiFilter.isLeaf = true
                                children.add(uiFilter)
                            }

                            // Caches the leaves on the current sub-category, so focusing it again
                            // takes the early-return path above instead of refetching.
                            selectedSubCategory?.children = ArrayList()
                            selectedSubCategory?.children?.addAll(children)
                            thirdSubCategoriesAdapter?.setItems(children)
                            requireView().findViewById<RecyclerView>(R.id.filter_third_grid).scrollToPosition(0)
                            updateClearButtons()
                        }

                        override fun showError(error: VolleyError?) {
                            thirdLoadingHelper?.showFailure()
                        }
                    }, subCategory.tag)
                }

                // Cancels any request still running for the previously focused sub-category before
                // asking for the new one, so an old response does not land in the third list.
                weightClassTagPresenter?.cancelRequests()
                thirdLoadingHelper?.showLoading()
                weightClassTagPresenter?.setFilterTag(selectedSubCategory?.tag)
            }

        }else{
            view.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Both this callback and showSearchTypesAndSorts pass null to showError on the main loading
     * helper; only showFilterGroups switches it to content.
     */
    override fun showContent() {
        loadingHelper?.showError(null)
    }

    /**
     * Builds the UIFilter tree, then gives the adapter a copy of the root list.
     */
    override fun showFilterGroups(groups: MutableList<FilterGroup>?) {
        loadingHelper?.showContent()
        filterGroups = toUIFilters(groups)
        filterCategoriesAdapter?.setItems(filterGroups?.toList()!!)
    }

    override fun showSearchTypesAndSorts(searchTypes: MutableList<FilterSearchType>?, sorts: MutableList<FilterSort>?) {
        loadingHelper?.showError(null)
    }

    override fun showError(error: VolleyError?) {
        loadingHelper?.showError(error)
    }

    /**
     * Wraps each FilterGroup as a root UIFilter with its children filled; a null input gives an
     * empty list.
     */
    private fun toUIFilters(groups: MutableList<FilterGroup>?): List<UIFilter> {
        val ret: MutableList<UIFilter> = ArrayList()
        if (groups != null) {
            for (group in groups) {
                val uiFilter = UIFilter(group)
                populateChildren(uiFilter)
                ret.add(uiFilter)
            }
        }
        return ret
    }

    /**
     * Children are built in one of three shapes. Fighter groups get one child for each
     * weight-class tag the presenter holds, each with an empty children list to be fetched later.
     * A group with no tags is flattened from its child groups. Any other group takes its own tags
     * as children.
     */
    private fun populateChildren(filter: UIFilter) {
        filter.children = ArrayList()
        if (filter.isFighterGroup) {
            val tags: List<FilterTag>? = filtersPresenter?.weightClassTags
            if (tags != null) {
                for (tag in tags) {
                    val child = UIFilter(tag, false, isDefaultChecked(tag), filter)
                    child.children = ArrayList()
                    filter.children?.add(child)
                }
            }
        }else{
            if(filter.group?.tags == null) {
                filter.group?.childGroup?.let {
                    // Each child group adds a header UIFilter followed by its tags as siblings.
                    // Example: child groups X with tags a and b, and Y with tag c, give X, a, b,
                    // Y, c.
                    for(childGroup in it){
                        val childFilter = UIFilter(childGroup, true, false, filter)
                        filter.children?.add(childFilter)
                        childGroup.tags?.forEach {
                            filter.children?.add(UIFilter(it, false, isDefaultChecked(it), filter, true))
                        }
                    }
                }

            }else {
                filter.group?.tags?.forEach {
                    filter.children?.add(UIFilter(it, false, isDefaultChecked(it), filter, true))
                }
            }
        }
    }

    /**
     * Compares by name with TextUtils.equals, and returns false when defaultChecked is null.
     */
    private fun isDefaultChecked(tag: FilterTag?): Boolean {
        return defaultChecked?.find { TextUtils.equals(tag?.name, it) } != null
    }

    /**
     * Acts only on key-down and only for views with an Int tag. It returns true only when it moved
     * focus itself; otherwise the framework's default focus search runs.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val tag = v?.tag as? Int ?: return false

        if (KeyEvent.ACTION_DOWN == event?.action) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (tag == 1) {
                        // childCount covers the rows currently attached, so focus goes to the
                        // first focusable visible row of the second list, which may not be adapter
                        // position 0.
                        for(i in 0 until requireView().findViewById<RecyclerView>(R.id.filter_second_grid).childCount){
                            val child = requireView().findViewById<RecyclerView>(R.id.filter_second_grid)?.getChildAt(i)
                            if(child?.isFocusable == true){
                                child.requestFocus()
                                return true
                            }
                        }
                    }

                    if (tag == 2) {
                        for(i in 0 until requireView().findViewById<RecyclerView>(R.id.filter_third_grid).childCount){
                            val child = requireView().findViewById<RecyclerView>(R.id.filter_third_grid)?.getChildAt(i)
                            if(child?.isFocusable == true){
                                child.requestFocus()
                                return true
                            }
                        }
                    }
                }

                // Left only points nextFocusLeftId at the row that filled this list and returns
                // false, so the framework's own focus search uses that id.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (tag == 2) {
                        v.nextFocusLeftId = secondFocusId
                    }

                    if (tag == 3) {
                        v.nextFocusLeftId = thirdFocusId
                    }
                }
            }

            return false
        }
        return false
    }

    /**
     * Does nothing if the third list is already in the requested state. Otherwise the second
     * list's weight is 1 with the third list shown and 2 with it hidden, so it takes over the
     * freed space. The visibility change triggers the relayout that applies the new weight.
     */
    private fun setThirdGridVisible(visible: Boolean) {
        if (visible && requireView().findViewById<LinearLayout>(R.id.filter_third_grid_view).visibility == View.VISIBLE) {
            return
        }
        if (!visible && requireView().findViewById<LinearLayout>(R.id.filter_third_grid_view).visibility == View.GONE) {
            return
        }

        val linearLayout = requireView().findViewById<LinearLayout>(R.id.filter_second_grid_view)
        val params = linearLayout.layoutParams as LinearLayout.LayoutParams
        if (visible) {
            params.weight = 1.0f
            requireView().findViewById<LinearLayout>(R.id.filter_third_grid_view).visibility = View.VISIBLE
        } else {
            params.weight = 2.0f
            requireView().findViewById<LinearLayout>(R.id.filter_third_grid_view).visibility = View.GONE
        }
    }

    /**
     * Filters are applied before the base back handling runs, so the activity already holds the
     * result when it closes.
     */
    override fun onBackPressed(): Boolean {
        applyFilters()
        return super.onBackPressed()
    }

    /**
     * Gathers checkedTags from every root category. The result is always RESULT_OK, carrying an
     * empty list when nothing is checked or the groups never loaded.
     */
    private fun applyFilters() {
        val filteredTags: MutableList<FilterTag> = ArrayList()
        val filters = filterGroups
        if (filters != null) {
            for (filter in filters) {
                filteredTags.addAll(filter.checkedTags)
            }
        }

        val intent = Intent()
        intent.putExtra("KEY_APPLY_FILTER_TAGS_FIGHTPASS", filteredTags as Serializable)

        activity?.setResult(Activity.RESULT_OK,intent)
    }

    /**
     * Resets all three clear labels to grey, then colours red each one whose list has a selected
     * filter. It runs after every check change and every focus change that refills a list.
     */
    private fun updateClearButtons() {
        requireView().findViewById<NLTextView>(R.id.clear_first_grid).setTextColor(Color.parseColor("#FF8A8A8A"))
        requireView().findViewById<NLTextView>(R.id.clear_second_grid).setTextColor(Color.parseColor("#FF8A8A8A"))
        requireView().findViewById<NLTextView>(R.id.clear_third_grid).setTextColor(Color.parseColor("#FF8A8A8A"))

        if (filterCategoriesAdapter?.hasSelectedFilter()!!) {
            requireView().findViewById<NLTextView>(R.id.clear_first_grid).setTextColor(Color.RED)
        }
        if (subCategoriesAdapter?.hasSelectedFilter()!!) {
            requireView().findViewById<NLTextView>(R.id.clear_second_grid).setTextColor(Color.RED)
        }
        if (thirdSubCategoriesAdapter?.hasSelectedFilter()!!) {
            requireView().findViewById<NLTextView>(R.id.clear_third_grid).setTextColor(Color.RED)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_view_filter
    }
}
