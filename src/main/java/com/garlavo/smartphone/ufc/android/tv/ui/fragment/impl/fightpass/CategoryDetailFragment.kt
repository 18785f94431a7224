/*
 * Shows one Fight Pass category: a header with title, count and date subtitle, description and two
 * images, a drop-down for switching between sibling categories, and a child fragment listing the
 * videos. newInstance puts the seoName and the optional list into the arguments. onViewCreated
 * runs initComponent first, which creates the presenter and loading helper, then setCategory,
 * which uses both. setCategory filters the list into items and requests programs, and the
 * presenter answers through passView, which fills the header and swaps the video fragment.
 * Choosing a drop-down entry calls setCategory again, so items, seoName and dropDownWindow are
 * shared by the click listener, the adapter listener and passView.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.ui.widget.NLImageView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.presenter.FightPassCategoryPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassCategoryPassView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.CategoryDropDownAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.FocusHighlightHelper
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider
import com.garlavo.smartphone.ufc.android.util.DateUtil
import com.garlavo.smartphone.ufc.android.util.setViewVisibility

@PageTracking
class CategoryDetailFragment : UFCTVBaseFragment() {

    companion object {
        /**
         * list may be null; in that case items stays empty and the drop-down is hidden.
         */
        fun newInstance(seoName: String,
                        list: ArrayList<FightPassCategoryItem>?): CategoryDetailFragment {
            val args = Bundle()
            args.putString("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME", seoName)
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_LIST", list)
            return CategoryDetailFragment().apply {
                arguments = args
            }
        }

        /**
         * With paging.count 12, the subtitle is 12, a space and the localized label; a missing
         * paging gives 0. The date part is added only when convertDateStringSafe returns a
         * non-empty string.
         */
        private fun buildSubtitle(data: NLSCategoryProgramsResponse): CharSequence {
            val builder = StringBuilder()
            builder.append(data.paging?.count ?: 0).append(" ")
                .append(ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.fighters.videos"))
            val str = DateUtil.convertDateStringSafe(
                    data.releaseDate, "yyyy-MM-dd'T'HH:mm:ss.SSS", "MMM d, yyyy")
            if (!TextUtils.isEmpty(str)) {
                builder.append("  |  ").append(str)
            }
            return builder.toString()
        }
    }

    /**
     * Set to null in onDestroyView, so later setCategory calls skip the request through the safe
     * call.
     */
    private var categoryPresenter: FightPassCategoryPresenter? = null

    private var loadingView: LoadingViewHelper? = null

    private var dropDownView: TextView? = null

    private var dropDownAnchor: View? = null

    private var dropDownWindow: PopupWindow? = null

    /**
     * The currently shown category, used to scroll the drop-down list to the matching entry.
     */
    private var seoName: String? = null

    /**
     * Holds only entries whose originalItem is an NLSCategory; it decides both the drop-down
     * contents and whether the drop-down is shown.
     */
    private val items = ArrayList<FightPassCategoryItem>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponent()
        // Nothing loads unless the seoName argument exists. The as? cast gives null rather than
        // throwing when the stored value is not a list.
        arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME")?.let {
            val list = arguments?.getSerializable(
                    "com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_LIST") as? List<FightPassCategoryItem>
            setCategory(it, list)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fight_pass_category_detail
    }

    fun initComponent() {
        // The presenter reports to the inner passView object, not to the fragment itself.
        categoryPresenter = FightPassCategoryPresenter(passView)
        loadingView = LoadingViewHelper(this, null)
        requireView().findViewById<TextView>(R.id.category_detail_header_dropdown_btn).apply {
            // onItemUnfocused is applied once up front, so the button starts in its unfocused look
            // before it ever gets focus.
            FocusHighlightHelper.BrowseItemFocusHighlight(4, true).let { highlight ->
                highlight.onItemUnfocused(this)
                setOnClickListener(dropDownClickListener)
                onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                    highlight.onItemFocusChanged(v, hasFocus)
                }
            }
            dropDownView = this
        }
        dropDownAnchor = requireView().findViewById(R.id.category_detail_header_dropdown_anchor)
    }

    private fun setCategory(seoName: String, list: List<FightPassCategoryItem>?) {
        this.seoName = seoName
        // items is cleared before the new list is read, which is why callers must not pass items
        // itself.
        items.clear()
        list?.let {
            // Example: a list of 5 entries, 3 of which wrap an NLSCategory, leaves 3 items.
            items.addAll(it.filter {
                it.originalItem is NLSCategory
            })
        }
        loadingView?.showLoading()
        categoryPresenter?.loadPrograms(seoName)
    }

    override fun onDestroyView() {
        categoryPresenter?.destroy()
        categoryPresenter = null
        super.onDestroyView()
    }

    /**
     * Does nothing unless the activity, button, anchor and root view all exist at click time.
     */
    private val dropDownClickListener = View.OnClickListener {
        activity?.let { activity ->
            dropDownView?.let { target ->
                dropDownAnchor?.let { anchor ->
                    view?.let { view ->
                        val ctx: Context = activity

                        // 初始化下拉列表
                        val listView = LayoutInflater.from(ctx).inflate(
                                R.layout.comp_category_drop_down_list, null).apply {
                            val list = findViewById<RecyclerView>(R.id.list)
                            list.adapter = CategoryDropDownAdapter(
                                    ctx, dropDownListener).apply {
                                // The adapter gets the items list itself, not a copy.
                                setItems(items)
                            }
                            val dividerHeight = activity.resources.getDimension(
                                    R.dimen.common_drop_down_item_divider)
                            list.addItemDecoration(
                                    RecyclerViewDivider(
                                            spaceInY = dividerHeight.toInt()))
                            val manager = LinearLayoutManager(ctx)
                            list.layoutManager = manager

                            // 定位到当前Category item的位置
                            val pos = items.indexOfFirst {
                                (it.originalItem as? NLSCategory)?.seoName == seoName
                            }
                            if (pos >= 0) {
                                manager.scrollToPosition(pos)
                            }
                        }

                        // 初始化PopupWindow
                        val window = PopupWindow(
                                view, target.width, ViewGroup.LayoutParams.WRAP_CONTENT)
                        window.contentView = listView
                        // Being focusable lets D-pad input move into the list. Outside touches
                        // dismiss the popup, and the transparent background goes with that setup.
                        window.isFocusable = true
                        window.isOutsideTouchable = true
                        window.setBackgroundDrawable(ColorDrawable(0x0))
                        window.setOnDismissListener {
                            // Focus goes back to the button after dismissal, so D-pad navigation
                            // is not left without a focused view.
                            dropDownView?.requestFocus()
                        }

                        // 显示
                        window.showAsDropDown(anchor, 0, 0)
                        // Kept so dropDownListener can dismiss the popup after a choice.
                        dropDownWindow = window
                    }
                }
            }
        }
    }

    private val dropDownListener = object : DataBindingListener<FightPassCategoryItem> {
        override fun onBindWithState(item: FightPassCategoryItem?, view: View, hasFocus: Boolean) {
            super.onBindWithState(item, view, hasFocus)
        }

        // setCategory receives a copy of items, because it clears items before filtering the list
        // it is given. Passing items directly would empty it.
        override fun onBind(item: FightPassCategoryItem, view: View) {
            (item.originalItem as? NLSCategory)?.let { category ->
                setCategory(category.seoName, ArrayList(items))
            }
            dropDownWindow?.dismiss()
        }
    }

    /**
     * Each call looks views up with requireView, which throws if the view is gone; onDestroyView
     * destroys the presenter first.
     */
    private val passView = object : FightPassCategoryPassView {
        override fun showCategoryPrograms(response: NLSCategoryProgramsResponse,
                                          hasPrevious: Boolean,
                                          hasMore: Boolean) {
            requireView().findViewById<TextView>(R.id.category_detail_header_title).apply {
                this.text = response.name
            }
            requireView().findViewById<TextView>(R.id.category_detail_header_number_date).apply {
                this.text = buildSubtitle(response)
            }
            requireView().findViewById<TextView>(R.id.category_detail_header_description).apply {
                this.text = response.description
            }
            dropDownView?.text = response.name
            requireView().findViewById<NLImageView>(R.id.category_detail_header_background).apply {
                loadImage(
                        NLImageManager.getInstance().getCategoryBackgroundImage(response.id))
            }
            requireView().findViewById<NLImageView>(
                    R.id.category_detail_header_left_image).apply {
                loadImage(
                        NLImageManager.getInstance().getCategoryMiddleImage(response.id))
            }
            // The button can take focus and is visible only when there are sibling categories to
            // choose from.
            dropDownView?.isFocusable = items.isNotEmpty()
            dropDownView.setViewVisibility(items.isNotEmpty())
            // Each response replaces the whole video list fragment. commitAllowingStateLoss lets
            // the commit go ahead even after state has been saved.
            childFragmentManager.beginTransaction().replace(
                    R.id.category_video_list,
                    CategoryDetailVideosFragment.newInstance(response)).commitAllowingStateLoss()

            // Loading is hidden only after the header and video fragment are set.
            loadingView?.hideLoading()
        }

        override fun showContent() {
            loadingView?.showContent()
        }

        override fun showError(error: VolleyError?) {
            loadingView?.showError()
        }
    }
}
