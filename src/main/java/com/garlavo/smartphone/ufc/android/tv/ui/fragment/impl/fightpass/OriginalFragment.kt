/*
 * Shows the Fight Pass "Originals" page by reusing BaseCategoryFragment, setting its own title and
 * choosing the seo name of the category titled "Originals".
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass

import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.services.bean.NLSCategory
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassFSItem
import kotlinx.android.synthetic.main.fragment_fight_pass_common.*

@PageTracking
class OriginalFragment : BaseCategoryFragment() {

    companion object {}

    override fun initViews() {
        super.initViews()
        fight_pass_title_text.setLocalizationText("nltv.p.menu.fightpass.originals")
    }


    // Returns the seoName of the first item whose title exactly and case-sensitively equals
    // "Originals". It returns null for a null list, when no title matches, or when the matched
    // item is not an NLSCategory.
    override fun buildSeoNames(list: List<FightPassFSItem>?): String? {
        val categoryItem = list?.firstOrNull {
            "Originals" == it.title
        }
        val item = categoryItem?.originalItem
        if (item is NLSCategory) {
            return item.seoName
        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
