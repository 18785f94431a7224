/*
 * Runs a search for a query and shows a result fragment plus one clickable entry for each search
 * type returned. The query comes from the launching intent or from the toolbar SearchView. Each
 * load asks FiltersPresenter for search types, and showSearchTypesAndSorts stores the types and
 * sorts, renders them and switches from loading to content. Submitting a new query replaces the
 * presenter and clears the rendered entries before reloading. Both the type entries and the
 * fragment's view-all callback open FightPassViewAllActivity, mapping list positions to view-all
 * type codes, while program clicks go to the detail page.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.bean.SolrProgramDoc;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.PlayListManager;
import com.garlavo.smartphone.ufc.android.bean.FilterGroup;
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType;
import com.garlavo.smartphone.ufc.android.bean.FilterSort;
import com.garlavo.smartphone.ufc.android.presenter.FiltersPresenter;
import com.garlavo.smartphone.ufc.android.presenter.SearchResultPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.SearchResultFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FiltersView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.PageUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends UFCBaseActivity implements SearchResultPresenter.OnFightersCountLoadedCallback,
        SearchResultFragment.OnViewAllClickedListener, FightPassMasterFragment.FragmentCallback, FiltersView
{
    /**
     * Starts as the intent extra and is replaced on each submitted query; null or empty leads to
     * the error state instead of a load.
     */
    private String           searchQuery;
    /**
     * Recreated for every submitted query after the previous one is destroyed, and destroyed again
     * in releaseActivity.
     */
    private FiltersPresenter filtersPresenter;
    private LinearLayout tagsPanel;
    /**
     * On phones the type entries alternate between this column and secondColumn; other devices put
     * them all in tagsPanel.
     */
    private LinearLayout firstColumn;
    private LinearLayout secondColumn;
    private LoadingViewHelper loadingViewHelper;
    private SearchView searchView;

    /**
     * Set by showSearchTypesAndSorts; its positions matter, because the click handlers and
     * onViewAllClicked pick entries by index (0, 1, and 2 with 3).
     */
    private List<FilterSearchType>  searchTypes;
    private List<FilterSort> sorts;
    public static void start(Context context, String search)
    {
        Intent intent = new Intent();
        // The same extra key is read back in initActivity.
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", search);
        intent.setClass(context, SearchResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initActivity(Bundle savedInstanceState)
    {
        super.initActivity(savedInstanceState);
        // The activity itself is passed as the presenter's FiltersView.
        filtersPresenter = new FiltersPresenter(this, null);
        searchQuery = getIntent().getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT");
        // Views must exist before loading, because loadSearchResults uses loadingViewHelper.
        initViews();
        loadSearchResults();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_search_result, menu);
        MenuItem item = menu.findItem(R.id.search_view);
        setupSearchView(item);
        return super.onCreateOptionsMenu(menu);
    }

    private void setupSearchView(MenuItem item)
    {
        // The action view of the menu item is the SearchView declared in menu_search_result.
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.placeHolder"));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // After hiding the keyboard, the old presenter is destroyed and a fresh one
                // created before the query is swapped, and the type entries from the previous
                // search are cleared so they don't sit beside the new ones.
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                if (filtersPresenter != null)
                    filtersPresenter.destroy();
                filtersPresenter = new FiltersPresenter(SearchResultActivity.this, null);
                searchQuery = query;
                clearFilterViews();
                loadSearchResults();
                // Returning true marks the submit as handled, so SearchView doesn't run its
                // default submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Returning false leaves typing to SearchView's default handling; no search runs
                // until the query is submitted.
                return false;
            }
        });
    }

    private void initViews()
    {
        // The title is the initial query; a query submitted later doesn't change it.
        setToolbarTitle(searchQuery);
        tagsPanel = (LinearLayout) findViewById(R.id.search_tags_panel);
        firstColumn = (LinearLayout) findViewById(R.id.first_column);
        secondColumn = (LinearLayout) findViewById(R.id.second_column);
        // Switches between the loading, error and content states over the fragment_page container.
        loadingViewHelper = new LoadingViewHelper(this, R.id.fragment_page);
        // Stays hidden until renderFilterTypes has at least one type to show.
        tagsPanel.setVisibility(View.GONE);
    }

    private void loadSearchResults()
    {
        // A launch without the extra, or an empty submitted query, shows the error state and never
        // calls the presenter.
        if (TextUtils.isEmpty(searchQuery))
        {
            loadingViewHelper.showError();
            return;
        }
        loadingViewHelper.showLoading();
        // The loading state stays until the presenter reports back through this activity's view
        // methods.
        filtersPresenter.loadSearchTypes(searchQuery);
    }


    @Override
    public void releaseActivity()
    {
        if (filtersPresenter != null)
            filtersPresenter.destroy();
        super.releaseActivity();
    }

    @Override
    public void showFilterGroups(List<FilterGroup> filterGroups)
    {

    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_search_result;
    }

    private void clearFilterViews()
    {
        // Clears whichever containers renderFilterTypes filled for this device type.
        if (DeviceManager.getDefault().isPhone())
        {
            firstColumn.removeAllViews();
            secondColumn.removeAllViews();
        }
        else
        {
            tagsPanel.removeAllViews();
        }
    }

    private void renderFilterTypes()
    {
        // The result fragment is added before the type check, so it still appears when no search
        // types came back.
        final SearchResultFragment fragment = SearchResultFragment.newInstance(searchQuery);
        addFragment(fragment, searchQuery);
        if (searchTypes == null || searchTypes.isEmpty())
        {
            return;
        }

        tagsPanel.setVisibility(View.VISIBLE);

        for (int i = 0; i < searchTypes.size(); i++)
        {
            final FilterSearchType filterType = searchTypes.get(i);
            // Null entries are skipped but keep their index, so the index-based view-all codes
            // still match list positions.
            if (filterType == null)
            {
                continue;
            }
            // The click listener needs a final copy of the loop index.
            final int index = i;
            LinearLayout currentColumn;
            // Tablets spread the types over two columns, phones use a single panel
            if (DeviceManager.getDefault().isPhone())
            {
                // Even indexes go to the first column and odd ones to the second, e.g. types 0, 2
                // and 4 on the left and 1 and 3 on the right.
                if (i % 2 == 0)
                {
                    currentColumn = firstColumn;
                }
                else
                {
                    currentColumn = secondColumn;
                }
            }
            else
            {
                currentColumn = tagsPanel;
            }

            // The column is given as parent only for layout parameters; the item is attached by
            // addView at the end of the loop.
            View item = getLayoutInflater().inflate(R.layout.item_search_type, currentColumn, false);
            TextView textView = (TextView) item.findViewById(R.id.search_type_item_title);
            textView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Bundle bundle = new Bundle();
                    // The fighter list is read from the fragment when the entry is clicked, not
                    // when it is rendered.
                    bundle.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_FIGHTER_LIST", fragment.getFighterList());
                    int viewAllType;
                    // Index 1 opens view-all type 6 and index 0 opens type 2, the same codes that
                    // onViewAllClicked maps back to those positions; any other index passes -1.
                    if (index == 1)
                    {
                        viewAllType = 6;
                    }
                    else if (index == 0)
                    {

                        viewAllType = 2;
                    }
                    else
                    {
                        viewAllType = -1;
                    }
                    // The cast requires sorts to be an ArrayList at runtime.
                    FightPassViewAllActivity.launchSearch(SearchResultActivity.this, true, searchQuery, filterType, (ArrayList<FilterSort>) sorts, bundle, viewAllType);
                }
            });
            String count;

            // The entry at index 1 shows only its name; the others append the tag sum, e.g. "name
            // (12)".
            if (index == 1)
            {
                count = "";
            }
            else
            {
                count = " (" + filterType.getTagsSum() + ")";
            }

            textView.setText(filterType.getName() + count);
            currentColumn.addView(item);
        }
    }

    @Override
    public void showSearchTypesAndSorts(List<FilterSearchType> searchTypes, List<FilterSort> sorts)
    {
        if (searchTypes == null || searchTypes.isEmpty())
        {
            showError(null);
        }
        // Kept for the index lookups done later by the click handlers and onViewAllClicked.
        this.searchTypes = searchTypes;
        this.sorts = sorts;

        renderFilterTypes();
        loadingViewHelper.showContent();
    }

    @Override
    public void showContent()
    {
        loadingViewHelper.hideLoading();
    }

    @Override
    public void showError(VolleyError error)
    {
        loadingViewHelper.showError();
    }

    @Override
    public void onViewAllClicked(int type, Bundle bundle)
    {
        boolean isSearch = true;
        FilterSearchType selectedType = null;
        // Type codes map to list positions: 6 to index 1, 2 to index 0, and 8 to the merge of
        // indexes 2 and 3. Any other code launches with a null type.
        switch (type)
        {
            case 6:
                selectedType = searchTypes.get(1);
                break;
            case 8:
                selectedType = mergeFilterTypes(searchTypes.get(2), searchTypes.get(3));
                break;
            case 2:
                selectedType = searchTypes.get(0);
                break;
        }
        FightPassViewAllActivity.launchSearch(this, isSearch, searchQuery, selectedType, (ArrayList<FilterSort>) sorts, bundle, type);
    }

    // Combines the tags and filter groups of two search types into a new one
    private FilterSearchType mergeFilterTypes(FilterSearchType filterType1, FilterSearchType filterType2)
    {
        // If either input is null, the merge is null, and onViewAllClicked passes that on as the
        // selected type.
        if (filterType1 == null || filterType2 == null)
        {
            return null;
        }
        FilterSearchType mergedFilterType = new FilterSearchType();
        // Tag sums are added, e.g. 5 and 7 give 12.
        mergedFilterType.setTagsSum(filterType1.getTagsSum() + filterType2.getTagsSum());
        String[] tags1 = filterType1.getTags();
        String[] tags2 = filterType2.getTags();
        // Both tag arrays must be non-null. They are concatenated in order: with 2 tags in the
        // first and 3 in the second, positions 0-1 take the first type's tags and 2-4 take the
        // second's tags 0-2.
        String[] mergedTags = new String[tags1.length + tags2.length];
        for (int i = 0; i < mergedTags.length; i++)
        {
            if (i < tags1.length)
            {
                mergedTags[i] = tags1[i];
            }
            else
            {
                mergedTags[i] = tags2[i - tags1.length];
            }
        }
        mergedFilterType.setTags(mergedTags);
        // The first list is copied so the addAll below doesn't change filterType1's own list.
        List<FilterGroup> mergedGroup = filterType1.getFilters() == null ? null : new ArrayList<FilterGroup>(filterType1.getFilters());
        // Unless both lists exist, whichever list exists is used, null when neither does.
        if (mergedGroup != null && filterType2.getFilters() != null)
        {
            mergedGroup.addAll(filterType2.getFilters());
        }
        else if (mergedGroup == null)
        {
            // The second type's list is used as it is, without a copy.
            mergedGroup = filterType2.getFilters();
        }
        mergedFilterType.setFilters(mergedGroup);
        return mergedFilterType;
    }

    @Override
    public void onProgramClicked(NLSProgram program, PlayListManager.PlayListType playListType, ArrayList<NLSProgram> list)
    {
        // Program and search-doc clicks from the fragments go straight to the program detail page.
        PageUtil.openProgramDetail(this, program, playListType, list);
    }

    @Override
    public void onProgramClicked(NLSProgram program, PlayListManager.PlayListType playListType)
    {
        PageUtil.openProgramDetail(this, program, playListType);
    }

    @Override
    public void onSearchDocClicked(SolrProgramDoc program, PlayListManager.PlayListType playListType, ArrayList<String> blackout)
    {
        PageUtil.openProgramDetail(this, program, playListType, blackout);
    }
}
