/*
 * Hosts a "view all" page of search results whose layout depends on an int data type passed in the
 * intent. It shows either a two-tab layout (a first-page fragment plus a videos fragment) or the
 * videos page alone. Two container views, first_page and second_page, are switched between VISIBLE
 * and GONE. Each fragment is created and added the first time its page is shown and is only
 * reshown afterwards. Extras must be read before configViews runs, because the fragments are built
 * from the keyword, search type and sort list. Activity results with code 1123 and RESULT_OK are
 * forwarded to the videos fragment.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType
import com.garlavo.smartphone.ufc.android.bean.FilterSort
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseDetailActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search.SearchViewAllFirstPageFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search.SearchViewAllVideosFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout

class SearchResultsViewAllActivity : UFCTVBaseDetailActivity() {

    private var videosFragment: SearchViewAllVideosFragment? = null
    private var firstPageFragment: SearchViewAllFirstPageFragment? = null
    private var searchType: FilterSearchType? = null

    private var firstPageView: View? = null
    private var secondPageView: View? = null
    private var keyword = ""
    /**
     * Starts at 6, the same value getIntExtra falls back to, so a missing extra takes the tab
     * path.
     */
    private var dataType = 6
    /**
     * Filled once from the intent and handed to the videos fragment when that fragment is first
     * created.
     */
    private val sortList = ArrayList<FilterSort>()

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        val intent = intent
        // If there is no intent, configViews never runs, so no page or fragment is set up.
        if (intent != null) {
            dataType = intent.getIntExtra("com.garlavo.intent.extra.EXTRA_KEY_VIEW_ALL_DATA_TYPE", 6)
            searchType = intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_TYPE") as? FilterSearchType
            keyword = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_KEYWORD")
            // A missing or wrongly typed extra makes the safe cast yield null, so an empty list is
            // added instead.
            sortList.addAll(intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_SORT_LIST") as? ArrayList<FilterSort> ?: ArrayList())
            configViews()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_results_view_all
    }

    private fun configViews() {
        firstPageView = findViewById<View>(R.id.first_page)
        secondPageView = findViewById<View>(R.id.second_page)

        configActionBar()
    }

    private fun configActionBar() {
        // Values 6 and 2 show tabs; 3, 8 and 9 go straight to the videos page with no tabs; any
        // other value finishes the activity. For example, dataType 8 calls showSecondPage
        // directly.
        when (dataType) {
            6, 2 -> {
                val tabLayout = findViewById<TVTabLayout>(R.id.search_view_all_tabs)
                configTabs(tabLayout)
            }

            3, 8, 9 -> {
                showSecondPage()
            }

            else -> {
                finish()
            }
        }

    }


    private fun configTabs(tabLayout: TVTabLayout) {
        tabLayout.visibility = View.VISIBLE
        tabLayout.setFocusedElevation(resources.getDimensionPixelOffset(R.dimen.common_item_focused_elevation).toFloat())
        // The selection callback is registered before any tab is added, so it is already in place
        // when the first tab is added as selected. Position 0 is the event or fighters tab; every
        // other position shows the videos page.
        tabLayout.addTabSelectedFunction {
            if (it.position == 0) {
                showFirstPage(dataType)
            } else {
                showSecondPage()
            }
        }
        //add Tabs
        val tabEvent = if (dataType == 2) {
            tabLayout.newTab().setTag(2).setText(NLLocalization.get("nltv.p.event"))
        } else {
            tabLayout.newTab().setTag(6).setText(NLLocalization.get("nl.p.menu.fighters"))
        }
        val tabVideo = tabLayout.newTab().setText(NLLocalization.get("nltv.fighters.videos"))
        // Added first and selected, so it sits at position 0; the video tab lands at position 1.
        tabLayout.addTab(tabEvent, true)
        tabLayout.addTab(tabVideo)
    }


    /**
     * The dataType parameter shadows the field and only matters on the first call, when the
     * fragment is created.
     */
    private fun showFirstPage(dataType: Int) {
        firstPageView?.visibility = View.VISIBLE
        secondPageView?.visibility = View.GONE
        // The null check ensures the fragment is added only once, so later tab switches just
        // toggle container visibility.
        if (firstPageFragment == null) {
            firstPageFragment = SearchViewAllFirstPageFragment.newInstance(dataType, keyword)
            supportFragmentManager.beginTransaction().add(R.id.first_page, firstPageFragment!!).commit()
        }
    }

    private fun showSecondPage() {
        firstPageView?.visibility = View.GONE
        secondPageView?.visibility = View.VISIBLE
        if (videosFragment == null) {
            videosFragment = SearchViewAllVideosFragment.newInstance(dataType, keyword, searchType, sortList)
            supportFragmentManager.beginTransaction().add(R.id.second_page, videosFragment!!).commit()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1123 with RESULT_OK is passed to the videos fragment; it is ignored if
        // that fragment was never created.
        if (requestCode == 1123 && resultCode == android.app.Activity.RESULT_OK) {
            videosFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        fun start(context: Context?, dataType: Int?, searchKeyword: String, type: FilterSearchType?, list: ArrayList<FilterSort>?) {
            // A null context returns without starting anything.
            context ?: return
            val intent = Intent(context, SearchResultsViewAllActivity::class.java)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_VIEW_ALL_DATA_TYPE", dataType)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_KEYWORD", searchKeyword)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_TYPE", type)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SORT_LIST", list)
            context?.startActivity(intent)
        }
    }
}
