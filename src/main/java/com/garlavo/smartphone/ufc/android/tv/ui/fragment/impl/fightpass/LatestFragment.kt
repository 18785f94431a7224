/*
 * Builds the Fight Pass "latest" page as five rows of FightPassListItemHolder, stacked in one
 * container: just added, continue watching, recommended, favourites and fighters.
 * FightPassLatestPresenter loads the content and fills each row through the pass-view methods,
 * while showCount and showErrorCode pick a row by section number to change its state. The
 * just-added response is kept so that an item with no original item can open that whole category.
 * A PersonalManager callback, added once the views exist and removed in onDestroyView, reloads
 * favourite fighters or watch history when personal data changes. Item binding opens a program,
 * category or fighter, chosen by the runtime type of the item's original.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.bean.SolrCategoryDoc
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLatestItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo
import com.garlavo.smartphone.ufc.android.tv.presenter.FightPassLatestPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.MainActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassLatestPassView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.FightPassListItemHolder
import kotlinx.android.synthetic.main.fragment_fight_pass_common.*

@PageTracking
class LatestFragment : UFCTVBaseFragment(), FightPassLatestPassView {

    override fun getLayoutResId(): Int = R.layout.fragment_fight_pass_common

    // Built together with the fragment and destroyed in onDestroyView; each new view asks it to
    // load content again.
    private val presenter = FightPassLatestPresenter(this)

    // Set only in setupViews, and reading it before then throws
    // UninitializedPropertyAccessException; the same holds for the five holders.
    private lateinit var contentContainer: ViewGroup

    private lateinit var justAddedHolder: FightPassListItemHolder

    private lateinit var continueWatchingHolder: FightPassListItemHolder

    private lateinit var recommendHolder: FightPassListItemHolder

    private lateinit var favouriteHolder: FightPassListItemHolder

    private lateinit var fightersHolder: FightPassListItemHolder

    // Null until showPrograms stores a response, so until then an item with a null original opens
    // nothing.
    private var latestResponse: NLSCategoryProgramsResponse? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        loadData()
        // Registered after the rows exist and data loading has begun; it is removed again in
        // onDestroyView.
        PersonalManager.getInstance().addCallback(favoriteFighterCallback)
    }

    private fun setupViews() {
        // The !! throws if the layout has no container. This line runs before the context check,
        // so the container is set even when the holders are not.
        contentContainer = findView<ViewGroup>(R.id.fight_pass_container)!!
        val context = getContext() ?: return
        justAddedHolder = FightPassListItemHolder(
            context, contentContainer, dataBindingHandler,
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpasslatest.add")
        )
        continueWatchingHolder = FightPassListItemHolder(
            context, contentContainer, dataBindingHandler,
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpasslatest.continuewatching")
        )

        recommendHolder = FightPassListItemHolder(
            context, contentContainer, dataBindingHandler,
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.recommended")
        )

        favouriteHolder = FightPassListItemHolder(
            context, contentContainer, dataBindingHandler,
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpasslatest.favorite")
        )

        // getDimension gives pixel values as Float. Only the fighters row gets a custom divider
        // size and list height; the other four rows use the holder defaults.
        val dimen = context.resources.getDimension(R.dimen.common_item_divider)
        val dimen2 = context.resources.getDimension(R.dimen.fight_pass_fighter_list_height)
        fightersHolder = FightPassListItemHolder(
            context, contentContainer, dataBindingHandler,
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpasslatest.fighters"), dividerSize = dimen, listHeight = dimen2
        )

        // The order of the addView calls sets the order on screen, which differs from the section
        // numbers used by showCount and showErrorCode.
        contentContainer.addView(justAddedHolder.itemView)
        contentContainer.addView(continueWatchingHolder.itemView)
        contentContainer.addView(recommendHolder.itemView)
        contentContainer.addView(favouriteHolder.itemView)
        contentContainer.addView(fightersHolder.itemView)
        fight_pass_title_text.setLocalizationText(
            "nltv.p.menu.fightpass.thelatest"
        )
    }

    private fun loadData() {
        presenter.loadContent()
    }

    override fun onDestroyView() {
        PersonalManager.getInstance().removeCallback(favoriteFighterCallback)
        presenter.destroy()
        super.onDestroyView()
    }

    override fun showPrograms(response: NLSCategoryProgramsResponse, latestItems: MutableList<FightPassLatestItem>) {
        latestResponse = response
        justAddedHolder.setItems(latestItems)
        // Focus moves into the rows only while the main menu is not focused, so new data does not
        // take focus away from the menu.
        if (!MainActivity.isMenuFocused()) {
            contentContainer.requestFocus()
        }
    }

    override fun showContinueWatchingItems(latestItems: MutableList<FightPassLatestItem>) {
        continueWatchingHolder.setItems(latestItems)
    }

    override fun showRecommendedItems(latestItems: MutableList<FightPassLatestItem>) {
        recommendHolder.setItems(latestItems)
    }

    override fun showFavoriteItems(latestItems: MutableList<FightPassLatestItem>) {
        favouriteHolder.setItems(latestItems)
    }

    override fun showFighterItems(latestItems: MutableList<FightPassLatestItem>) {
        fightersHolder.setItems(latestItems)
    }

    // Sections: 1 just added, 2 recommended, 3 favourites, 4 fighters, 5 continue watching
    override fun showCount(section: Int) {
        // A section number outside 1 to 5 matches no branch and changes nothing; section 2, for
        // example, calls showLoading on the recommended row.
        when (section) {
            1 -> justAddedHolder.showLoading()
            2 -> recommendHolder.showLoading()
            3 -> favouriteHolder.showLoading()
            4 -> fightersHolder.showLoading()
            5 -> continueWatchingHolder.showLoading()
        }
    }

    override fun showErrorCode(section: Int) {
        // Uses the same section numbers as showCount, but calls showContent on the chosen row;
        // section 5, for example, affects continue watching.
        when (section) {
            1 -> justAddedHolder.showContent()
            2 -> recommendHolder.showContent()
            3 -> favouriteHolder.showContent()
            4 -> fightersHolder.showContent()
            5 -> continueWatchingHolder.showContent()
        }
    }

    // Set at construction, before setupViews passes it to every holder. NLS beans and Solr docs of
    // the same kind go to the same open method, and an original of any other non-null type does
    // nothing.
    private val dataBindingHandler: DataBindingListener<BaseFightPassItem> =
        object : DataBindingListener<BaseFightPassItem> {
            override fun onBind(data: BaseFightPassItem, itemView: View) {
                when (val original = data.originalItem) {
                    is NLSProgram -> getFragmentCallback()?.openProgram(original)
                    is NLSCategory -> getFragmentCallback()?.openCategory(original)
                    is SolrCategoryDoc -> getFragmentCallback()?.openCategory(original)
                    is SolrProgramDoc -> getFragmentCallback()?.openProgram(original)
                    is IFighter -> getFragmentCallback()?.openFighter(original)
                    // Opens the stored just-added category, passing null as the second argument;
                    // nothing happens before the first response.
                    null -> {
                        latestResponse?.let { getFragmentCallback()?.openCategory(it, null) }
                    }
                }
            }
        }

    private val favoriteFighterCallback: PersonalManager.SimplePersonalChangedCallback =
        object : PersonalManager.SimplePersonalChangedCallback() {
            override fun onFavoritesChanged(infoList: List<PersonalChangeInfo>) {
                // A detached fragment, with no activity, skips every reload.
                activity?.let {
                    // Only a change of a favourite fighter needs a reload
                    if (infoList.any { info -> info.dataType == "program-tag-fighter" }) {
                        // Because any stops at the first match, several fighter changes in one
                        // list still cause a single reload, and a list with no
                        // "program-tag-fighter" entry causes none.
                        presenter.loadFavoriteFighters()
                    }
                }
            }

            override fun onWatchHistoryChanged(infoList: List<PersonalChangeInfo>) {
                // Unlike favourites, every watch history change reloads, whatever data type the
                // entries carry.
                activity?.let { presenter.loadWatchHistory() }
            }
        }
}
