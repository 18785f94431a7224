/*
 * Hosts a single category-detail fragment for a category, chosen either from a serialized category
 * object in the intent or from a seo name and title passed by start. The shared optional item list
 * travels alongside in both cases. onCreateContent runs the base setup first and only then builds
 * the fragment from the launching intent. findCachedView memoizes view lookups per resource id for
 * the life of the activity.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlavo.services.bean.NLSCategory
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.FightPassBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass.CategoryDetailFragment
import java.io.Serializable

class CategoryDetailActivity : FightPassBaseActivity() {

    companion object {
        /**
         * The list is copied into an ArrayList so the extra can be stored as Serializable; a null
         * list stays null and reaches the fragment as null.
         */
        fun start(context: Context, seoName: String, categoryTitle: String, list: List<FightPassCategoryItem>?) {
            context.apply {
                startActivity(Intent(this, CategoryDetailActivity::class.java).apply {
                    putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME", seoName)
                    putExtra("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TITLE", categoryTitle)
                    putExtra("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_LIST",
                        (if (list == null) null else ArrayList(list)) as Serializable?)
                })
            }
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        loadCategoryFragment()
    }

    private fun loadCategoryFragment() {
        // The safe cast yields null when the list extra is absent or of another type, so the
        // fragment then receives no list.
        val category = intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY") as NLSCategory?
        val list = intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_LIST") as? ArrayList<FightPassCategoryItem>
        // A category extra takes precedence: its seoName and name override the seo name and title
        // extras, which start writes but this branch ignores.
        if (category != null) {
            val fragment = CategoryDetailFragment.newInstance(category.seoName, list)
            addFragment(fragment, category.name)
        } else {
            val seoName = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME")
            val categoryTitle = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TITLE")
            val fragment = CategoryDetailFragment.newInstance(seoName, list)
            addFragment(fragment, categoryTitle)
        }
    }

    /**
     * Created lazily on the first lookup; maps resource id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A hit returns the stored view; a miss runs findViewById and stores the result. A stored null
     * counts as a miss, so ids not present in the layout are looked up again on every call.
     */
    override fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)
        if (view == null) {
            view = findViewById(resId)
            viewCache?.put(resId, view)
        }
        return view
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_fight_pass_category
    }
}
