/*
 * Builds a TV page of Fight Pass category rows in two stages: it loads feature and show data, asks
 * the subclass to turn that data into a seoNames string, then loads category programs for that
 * string. For each sub-category in the programs response, it adds one list-row view to a shared
 * container. onViewCreated must run initViews before initPresenters, because initPresenters uses
 * the loading helper that initViews creates. A single LoadingViewHelper over the container shows
 * the loading, content and error states for both presenters. showFeatured connects the two stages
 * by starting the program request.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.android.volley.VolleyError
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassFSItem
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassFSPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.presenter.FightPassCategoryPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassCategoryPassView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.FightPassCategoryListItemHolder
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassFSView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper

abstract class BaseCategoryFragment : UFCTVBaseFragment(), FightPassCategoryPassView,
        FightPassFSView {

    companion object {
    }

    /**
     * Receives one row view per sub-category and also hosts the loading helper's states.
     */
    private lateinit var contentGroup: ViewGroup

    private lateinit var loadingView: LoadingViewHelper

    private lateinit var fsPresenter: FightPassFSPresenter

    private lateinit var categoryPresenter: FightPassCategoryPresenter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fight_pass_common
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Must come after initViews, because it calls showLoading on the helper created there.
        initPresenters()
    }

    protected open fun initViews() {
        // The double-bang throws if the layout has no fight_pass_container view.
        contentGroup = findView<ViewGroup>(R.id.fight_pass_container)!!
        loadingView = LoadingViewHelper(this, contentGroup)
    }

    private fun initPresenters() {
        // The loading state is shown before either request starts, so nothing is visible until
        // showContent, showError or hideLoading is called.
        loadingView.showLoading()
        fsPresenter = FightPassFSPresenter(this)
        categoryPresenter = FightPassCategoryPresenter(this)
        // Only the feature/show request starts here; the program request waits for showFeatured.
        fsPresenter.loadFeaturesAndShows()
    }

    override fun onDestroyView() {
        // Both presenters are torn down before the view goes away, so later results do not reach a
        // dead container.
        categoryPresenter.destroy()
        fsPresenter.destroy()
        super.onDestroyView()
    }

    override fun appendFeatured(data: List<FightPassFSItem>?) {
    }

    override fun showContent() {
        loadingView.showContent()
    }

    /**
     * The VolleyError is not inspected; every failure shows the same error state.
     */
    override fun showError(error: VolleyError?) {
        loadingView.showError()
    }

    override fun showCategoryPrograms(response: NLSCategoryProgramsResponse,
                                      hasPrevious: Boolean, hasMore: Boolean) {
        val subCategories = response.subCategories
        // A response with no sub-categories is treated as an error, so a valid but empty category
        // never shows an empty page.
        if (subCategories == null || subCategories.isEmpty()) {
            loadingView.showError()
            return
        }
        loadingView.hideLoading()
        // If the fragment is no longer attached, loading is already hidden but no rows are added.
        val context = this.context ?: return

        // 动态添加子Category到当前Fragment窗口上
        subCategories.forEach { category ->
            // 点击Category时的事件监听器
            val bindingListener = FightPassCategoryListItemHolder.CategoryDataBindingListener(
                    getFragmentCallback())
            val holder = FightPassCategoryListItemHolder(context, contentGroup, bindingListener,
                                                         category.name)
            // Each row fetches its own programs by seoName, while category.name is passed in as
            // the row's label.
            holder.loadCategory(category.seoName)
            contentGroup.addView(holder.itemView)
        }
    }

    override fun showFeatured(data: List<FightPassFSItem>?) {
        val seoNames = buildSeoNames(data)
        // A null result from buildSeoNames shows the error state, and no program request is made.
        if (seoNames == null) {
            loadingView.showError()
            return
        }
        categoryPresenter.loadPrograms(seoNames)
    }

    /**
     * 获取可以展示的Category对应的seoNames字符串
     *
     * @param data Feature & Show数据
     *
     * @return 可以展示的Category对应的seoNames字符串
     */
    protected abstract fun buildSeoNames(data: List<FightPassFSItem>?): String?

}
