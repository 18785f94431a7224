/*
 * A Fight Pass list row that loads one category through a presenter and shows its contents.
 * `loadCategory` shows loading, cancels pending requests and asks for the programs of a seo name.
 * The presenter answers through `showCategoryPrograms` or `showError`. The built items go both to
 * the row and to `CategoryDataBindingListener`, whose `onBind` routes by the item's original
 * object to open a category or a program.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.android.volley.VolleyError
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem
import com.garlavo.smartphone.ufc.android.tv.presenter.FightPassCategoryPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassCategoryPassView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.util.TVFightPassUtil

class FightPassCategoryListItemHolder : FightPassListItemHolder, FightPassCategoryPassView {

    /**
     * The same object passed to `super`, kept with its concrete type so `setSubCategories` can be
     * called.
     */
    private val dataBindingListener: CategoryDataBindingListener

    private val presenter: FightPassCategoryPresenter


    constructor(context: Context, root: ViewGroup, mListenerWrapper: CategoryDataBindingListener, title: String?)
            : super(context, root, mListenerWrapper, title) {
        dataBindingListener = mListenerWrapper
        // The presenter gets this holder as its pass view and reports results back through the two
        // overrides below.
        presenter = FightPassCategoryPresenter(this)
    }

    fun loadCategory(seoName: String) {
        loadingHelper.showLoading()
        // Pending requests are cancelled before the new one is issued.
        presenter.cancelRequests()
        presenter.loadPrograms(seoName)
    }


    /**
     * An error leaves the row showing loading and sets no items.
     */
    override fun showError(e: VolleyError?) {
        showLoading()
    }

    /**
     * `isFirstPage` and `hasMore` are not read. One response builds the whole item list.
     */
    override fun showCategoryPrograms(response: NLSCategoryProgramsResponse,
                                      isFirstPage: Boolean, hasMore: Boolean) {
        val items = ArrayList<BaseFightPassItem>()
        val subCategories = response.subCategories
        // Subcategories take precedence and the programs are then ignored. For example, 2
        // subcategories with 10 programs give 2 items. No subcategories with 3 programs give 4
        // items, with the header first.
        if (!subCategories.isNullOrEmpty()) {
            items.addAll(TVFightPassUtil.buildCategoryItems(response.subCategories,
                response.name, response.seoName))
        } else {
            val programs = response.programs
            if (!programs.isNullOrEmpty()) {
                val categoryItem = FightPassCategoryItem()
                // Items of this view type are filtered out of the list passed to
                // openCategory in onBind.
                categoryItem.itemViewType = 103
                categoryItem.title = response.name
                categoryItem.subTitle = response.description
                categoryItem.originalItem = response
                items.add(categoryItem)

                items.addAll(TVFightPassUtil.buildCategoryItems(response.programs,
                    response.name, response.seoName))
            }
        }

        // An empty list, with no subcategories and no programs, keeps the loading state.
        if (items.isEmpty()) {
            showLoading()
        } else {
            // The listener receives the list before `setItems`, so `onBind` works with the current
            // items.
            dataBindingListener.setSubCategories(items as List<FightPassCategoryItem>)
            setItems(items)
        }
    }


    /**
     * Holds a nullable fragment callback. When it is null, `onBind` opens nothing.
     */
    class CategoryDataBindingListener : DataBindingListener<BaseFightPassItem> {

        private val fragmentCallback: UFCTVBaseFragment.FragmentCallback?
        private var subCategories: List<FightPassCategoryItem>? = null

        constructor(mFragmentCallback: UFCTVBaseFragment.FragmentCallback?) {
            this.fragmentCallback = mFragmentCallback
        }

        override fun onBindWithState(item: BaseFightPassItem?, view: View, state: Boolean) {
            super.onBindWithState(item, view, state)
        }

        /**
         * Dispatches on the original object's type. For the header item, whose original is the
         * response, the list passed to `openCategory` has every view-type-103 item removed. An
         * item with no original, or of any other type, does nothing.
         */
        override fun onBind(t: BaseFightPassItem, view: View) {
            val originalItem = t.originalItem
            if (originalItem != null) {
                if (originalItem is NLSCategory) {
                    fragmentCallback?.openCategory(originalItem, subCategories)
                } else if (originalItem is NLSProgram) {
                    fragmentCallback?.openProgram(originalItem)
                } else if (originalItem is NLSCategoryProgramsResponse) {
                    fragmentCallback?.openCategory(originalItem,
                        subCategories?.filter {
                            it.itemViewType != 103
                        })
                }
            }
        }

        /**
         * Replaced each time `showCategoryPrograms` builds a non-empty list.
         */
        fun setSubCategories(subCategories: List<FightPassCategoryItem>?) {
            this.subCategories = subCategories
        }

    }
}
