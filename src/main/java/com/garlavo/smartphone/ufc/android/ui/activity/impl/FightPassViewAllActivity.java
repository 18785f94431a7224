/*
 * Hosts a paged list of items with sort and tag filters, running either as a plain browse screen
 * or as a search-result screen depending on the extras it is launched with. onCreate2 reads those
 * extras and turns any search tags into a query string. initViews then wires phone-only or
 * tablet-only controls, two tab bars and a sort spinner. Browse mode fetches the filter feed over
 * Volley, while search mode takes its sort options and filter groups from the intent. Choosing a
 * sort, a page tab or a tag set rebuilds the tag query and replaces the list fragment through
 * loadFragment. Chosen tags live in selectedTags during a search and in FiltersUtil's applied tags
 * otherwise; tagsByGroup mirrors them grouped by parent name, and the filter screens report back
 * to onActivityResult under request code 10.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.common.volley.toolbox.NLParsableObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterGroup;
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType;
import com.garlavo.smartphone.ufc.android.bean.FilterSort;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.OrgFilters;
import com.garlavo.smartphone.ufc.android.presenter.FiltersPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.ViewAllSearchResultFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassViewAllFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FiltersView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.UFCTabLayout;
import com.garlavo.smartphone.ufc.android.util.FiltersUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list view showing all items of a selected page type.
 */
public class FightPassViewAllActivity extends FightPassBaseActivity implements FightPassMasterFragment.FragmentCallback,
        FightPassViewAllFragment.OnItemCountLoadedCallback {

    /**
     * Initial page tab to select in browse mode; read from the intent with 3 as the default when
     * absent.
     */
    private int pageType;
    private String pageTitle;
    /**
     * Chooses between the two modes; nearly every branch below checks it, so it must be set before
     * initViews runs.
     */
    private boolean isSearchResult = false;
    private String searchTitle;
    private FilterSearchType searchType;
    /**
     * Becomes true only once populateSortSpinner has filled the spinner; until then the page-tab
     * listener ignores selections so no fragment loads without a sort list.
     */
    private boolean sortLoaded = false;

    private int searchDataType; // 6: fighters, 2: events
    /**
     * Query built by setSearchTags from the search type's tags; used by loadFragment only while no
     * tags are selected in search mode, and stays null if the search type carried no tags.
     */
    private String tagSearchQuery;
    /**
     * In browse mode the selection lives in FiltersUtil's applied tags instead, so every reader
     * picks the source by isSearchResult.
     */
    private List<FilterTag> selectedTags; // for search mode only
    /**
     * Keyed by each tag's parent group name; rebuilt from a flat list by regroupTags and updated
     * one group at a time by updateTagGroup.
     */
    private HashMap<String, List<FilterTag>> tagsByGroup; // selected tags by group name
    /**
     * Filled only by the browse-mode filter feed; it stays null in search mode and is then passed
     * as null to FiltersPresenter and FiltersActivity.
     */
    private OrgFilters orgFilters;
    private FiltersPresenter filtersPresenter;
    private boolean isOrganization;

    /**
     * Query of the sort entry chosen in the spinner, passed unchanged to each new list fragment;
     * null until the spinner reports its first selection.
     */
    private String sortQuery;
    private List<FilterSort> sortList;
    private TextView resultCountText;
    private UFCTabLayout pageTypeTabs;
    private UFCTabLayout searchResultTabs;
    private RelativeLayout pageSelectorPanel;
    private LinearLayout filterPanel;
    private Spinner sortSpinner;
    private LoadingViewHelper loadingHelper;

    /**
     * Phone-only views; these stay null on other devices, so only phone branches may touch them.
     */
    private RelativeLayout filterButton;
    private TextView filterText;
    private TextView selectedTagsTitle;

    /**
     * Tablet-only views; these stay null on phones, which is why showSelectedTags and
     * createSelectedTagView are reached only from tablet paths.
     */
    private TextView filterTitle;
    private TextView spinnerTitle;
    private LinearLayout filterOptionPanel;
    private LinearLayout selectedTagsPanel;

    /**
     * Starts browse mode; the extra keys must match the ones read back in onCreate2, and no search
     * extras are set, so isSearchResult reads as false.
     */
    public static void launch(Context context, int pageType, String pageTitle, boolean isOrganization) {
        Intent i = new Intent();
        i.putExtra("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION", isOrganization);
        i.putExtra("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE", pageType);
        i.putExtra("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TITLE", pageTitle);
        i.setClass(context, FightPassViewAllActivity.class);
        context.startActivity(i);
    }

    /**
     * Starts search mode; the sort list travels as a serializable extra and is read back by
     * loadFilters, and the data type decides which result tabs initViews builds.
     */
    public static void launchSearch(Context context, boolean isSearchResult, String title,
                                  FilterSearchType type, ArrayList<FilterSort> sortList,
                                  Bundle searchBundle, int selectDataType) {
        Intent i = new Intent();
        i.putExtra("com.garlavo.intent.extra.EXTRA_KEY_IS_SEARCH_RESULT", isSearchResult);
        i.putExtra("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TITLE", title);
        i.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_TYPE", type);
        i.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SORT_LIST", sortList);
        i.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_BUNDLE", searchBundle);
        i.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_DATA_TYPE", selectDataType);
        i.setClass(context, FightPassViewAllActivity.class);
        context.startActivity(i);
    }

    /**
     * Reads every extra before initViews, because the view setup branches on the mode, the search
     * type and the data type.
     */
    @Override
    public void onCreate2(Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);

        Intent i = getIntent();
        // Defaults to 3 when the extra is absent, as it always is for launchSearch.
        pageType = i.getIntExtra("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE", 3);
        pageTitle = i.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TITLE");
        isSearchResult = i.getBooleanExtra("com.garlavo.intent.extra.EXTRA_KEY_IS_SEARCH_RESULT", false);
        isOrganization = i.getBooleanExtra("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION", false);

        // The title extra doubles as the search title in search mode and is forwarded to every
        // result fragment.
        if (isSearchResult) {
            searchTitle = pageTitle;
            searchType = (FilterSearchType) i.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_TYPE");
            if (searchType != null) {
                setSearchTags(searchType.getTags());
            }

            // Defaults to 6 when absent, which sends initViews down the fighters branch.
            searchDataType = i.getIntExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_DATA_TYPE", 6);
        }

        initViews();
    }

    /**
     * Converts tag names into an OR query where each term matches any value. For example, tags a
     * and b give "a:* OR b:*", and tags_fights plus a gives "a:*" because the fights tag is
     * skipped. A null or empty array leaves tagSearchQuery unchanged.
     */
    private void setSearchTags(String[] tags) {
        if (tags == null || tags.length == 0) {
            return;
        }

        // only the fights tag: match everything
        if (tags.length == 1 && TextUtils.equals(tags[0], "tags_fights")) {
            tagSearchQuery = "*:*";
            return;
        }

        StringBuilder query = new StringBuilder();
        for (int i = 0; i < tags.length; i++) {
            if (TextUtils.equals(tags[i], "tags_fights")) {
                continue;
            }
            // The separator closes the previous term and opens the next, so only the last term
            // needs its ":*" appended after the loop.
            if (query.length() != 0) {
                query.append(":* OR ");
            }

            query.append(tags[i]);
        }

        query.append(":*");
        tagSearchQuery = query.toString();
    }

    /**
     * Handles results from every filter screen started with request code 10, stores the new
     * selection in the store for the current mode and then reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // The same extra key carries the chosen tags from every filter screen, whether for a
            // group, for fighters or for the whole filter set.
            List<FilterTag> selection = (List<FilterTag>) data.getSerializableExtra("KEY_FIGHTLIBRARY_FILTERS_FIGHTERS");
            // On a phone the filter screen returns the complete selection, so it replaces the
            // stored tags outright.
            if (DeviceManager.getDefault().isPhone()) {
                if (isSearchResult) {
                    selectedTags = selection;
                    selectedTagsTitle.setVisibility(View.GONE);
                } else {
                    // Browse mode stores the selection in FiltersUtil and shows a one-line title
                    // built from it, hidden when the selection or the built title is empty.
                    FiltersUtil.setAppliedFilterTags(selection);
                    if (selection != null && !selection.isEmpty()) {
                        String title = FiltersUtil.buildTagTitle(selection);
                        if (!TextUtils.isEmpty(title)) {
                            selectedTagsTitle.setVisibility(View.VISIBLE);
                            selectedTagsTitle.setText(title);
                        } else {
                            selectedTagsTitle.setVisibility(View.GONE);
                        }
                    } else {
                        selectedTagsTitle.setVisibility(View.GONE);
                    }
                }
            } else {
                // On a tablet each screen edits one group only, so its result is merged into
                // tagsByGroup and the full selection is rebuilt by flattening all groups.
                FilterGroup group = (FilterGroup) data.getSerializableExtra("KEY_FILTERS_FILTERGROUP");
                updateTagGroup(selection, group);

                List<FilterTag> selectedTags = flattenTagGroups();
                if (selectedTags != null) {
                    if (isSearchResult) {
                        this.selectedTags = selectedTags;
                    } else {
                        FiltersUtil.setAppliedFilterTags(selectedTags);
                    }

                    showSelectedTags(selectedTags);
                }
            }

            // Reloads with the tab that is selected now; the tab tag holds the page type as an
            // Integer, and the cast unboxes it.
            loadFragment((int) pageTypeTabs.getTabAt(pageTypeTabs.getSelectedTabPosition()).getTag());
        }
    }

    /**
     * Rebuilds the tablet chip row: null leaves the row as it is, an empty list just clears it,
     * and otherwise one chip per named tag is added with a clear-all chip last.
     */
    private void showSelectedTags(List<FilterTag> data) {
        if (data == null) {
            return;
        }

        selectedTagsPanel.removeAllViews();
        if (data.isEmpty()) {
            return;
        }

        for (FilterTag tag : data) {
            if (tag == null || TextUtils.isEmpty(tag.getName())) {
                continue;
            }

            View selectedTag = createSelectedTagView(tag, false);
            selectedTagsPanel.addView(selectedTag);
        }

        // "clear all" view
        View clearAll = createSelectedTagView(null, true);
        selectedTagsPanel.addView(clearAll);
    }

    /**
     * Inflates one chip; the clear-all chip has no tag, shows the localized clear-all text and
     * hides its delete icon.
     */
    private View createSelectedTagView(final FilterTag tag, final boolean clearAll) {
        final View tagView = getLayoutInflater().inflate(R.layout.item_selected_filter_tag, selectedTagsPanel, false);
        TextView title = (TextView) tagView.findViewById(R.id.tag_title);
        ImageView delete = (ImageView) tagView.findViewById(R.id.delete_button);

        if (clearAll) {
            title.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.clearall"));
            delete.setVisibility(View.GONE);
        } else {
            title.setText(tag.getName());
        }

        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is looked up at click time rather than captured, so the chip always
                // acts on the current selection, and it is edited in place.
                List<FilterTag> selected = isSearchResult ? selectedTags : FiltersUtil.getAppliedFilterTags();
                if (selected == null) {
                    return;
                }

                if (clearAll) {
                    selected.clear();
                    selectedTagsPanel.removeAllViews();
                } else {
                    // A tag already dropped from the selection by another path leaves the chip
                    // untouched.
                    if (!selected.contains(tag)) {
                        return;
                    }

                    selected.remove(tag);
                    selectedTagsPanel.removeView(tagView);
                    // Removing the last real tag also drops the clear-all chip by emptying the
                    // whole row.
                    if (selected.isEmpty()) {
                        selectedTagsPanel.removeAllViews();
                    }
                }

                // regroup the tags and do page update
                regroupTags(selected);

                // In search mode the list being edited is selectedTags itself, so only browse mode
                // has to write the change back to FiltersUtil.
                if (!isSearchResult) {
                    FiltersUtil.setAppliedFilterTags(selected);
                }

                loadFragment((int) pageTypeTabs.getTabAt(pageTypeTabs.getSelectedTabPosition()).getTag());
            }
        });

        return tagView;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fightpass_view_all;
    }

    /**
     * Looks up the shared views, then sets up phone or tablet controls and the tab bars for the
     * current mode, and last attaches the result-tab listener.
     */
    private void initViews() {
        resultCountText = (TextView) findViewById(R.id.result_count);
        pageTypeTabs = (UFCTabLayout) findViewById(R.id.page_type_selector);
        pageSelectorPanel = (RelativeLayout) findViewById(R.id.page_selector_panel);
        filterPanel = (LinearLayout) findViewById(R.id.filter_comp);
        sortSpinner = (Spinner) findViewById(R.id.sort_spinner);
        loadingHelper = new LoadingViewHelper(this, R.id.content_list);
        searchResultTabs = (UFCTabLayout) findViewById(R.id.search_result_tabs);

        if (DeviceManager.getDefault().isPhone()) {
            filterButton = (RelativeLayout) findViewById(R.id.filter);
            filterText = (TextView) findViewById(R.id.filter_text);
            selectedTagsTitle = (TextView) findViewById(R.id.selected_tags_title);

            // localizations
            filterText.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.filter"));

            // A search launched without a search type has no filter groups to offer, so the filter
            // entry point is hidden; the tablet branch below applies the same rule.
            if (isSearchResult && searchType == null) {
                filterButton.setVisibility(View.GONE);
            } else {
                filterButton.setVisibility(View.VISIBLE);
            }

            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    if (isSearchResult) {
                        // Search mode hands its own groups and current tag names to the filter
                        // screen; browse mode hands the fetched feed and the applied tags.
                        i = FiltersActivity.createIntentWithGroups(FightPassViewAllActivity.this, (ArrayList) searchType.getFilters(),
                                FiltersUtil.getTagNames(selectedTags));
                    } else {
                        i = FiltersActivity.createIntentWithFilters(FightPassViewAllActivity.this, orgFilters,
                                FiltersUtil.getTagNames(FiltersUtil.getAppliedFilterTags()));
                    }

                    startActivityForResult(i, 10);
                }
            });
        } else {
            filterTitle = (TextView) findViewById(R.id.filter_title);
            spinnerTitle = (TextView) findViewById(R.id.spinner_title);
            filterOptionPanel = (LinearLayout) findViewById(R.id.filters_option_panel);
            selectedTagsPanel = (LinearLayout) findViewById(R.id.selected_tags_panel);

            // localizations
            spinnerTitle.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.sortby"));
            if (isSearchResult && searchType == null) {
                filterOptionPanel.setVisibility(View.INVISIBLE);
            } else {
                filterOptionPanel.setVisibility(View.VISIBLE);
                filterTitle.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.browseby"));
            }
        }

        // Each sort choice reloads the current page tab with the new sort query. Setting an
        // adapter makes the spinner report its first item, so this listener also loads the first
        // page.
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sortList == null) {
                    return;
                }

                // Positions map one-to-one onto sortList because populateSortSpinner builds the
                // spinner items from it in the same order.
                FilterSort sort = sortList.get(position);
                sortQuery = sort.getQuery();
                int pageType = (int) pageTypeTabs.getTabAt(pageTypeTabs.getSelectedTabPosition()).getTag();
                loadFragment(pageType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Browse mode, and any search data type other than 6 or 2, shows page tabs and filters
        // straight away. Searches for fighters or events first show a result tab plus a videos
        // tab.
        if (!isSearchResult) {
            searchResultTabs.setVisibility(View.GONE);
            setupPageTabs();
            loadFilters();
        } else {
            if (searchDataType == 6) {
                searchResultTabs.setVisibility(View.VISIBLE);
                // The first tab is added already selected, before the listener is attached, so the
                // listener does not fire; the result fragment is shown by the direct call below
                // instead.
                searchResultTabs.addTab(searchResultTabs.newTab().setTag(6).setText(
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.fighters")), true);
                // The videos tab carries no tag, and the listener uses that null tag to recognise
                // it.
                searchResultTabs.addTab(searchResultTabs.newTab().setText(
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.videos")));

                showFightersSearch();

            } else if (searchDataType == 2) {
                searchResultTabs.setVisibility(View.VISIBLE);
                searchResultTabs.addTab(searchResultTabs.newTab().setTag(2).setText(
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.newestevents")), true);
                searchResultTabs.addTab(searchResultTabs.newTab().setText(
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.videos")));

                showEventsSearch();

            } else {
                searchResultTabs.setVisibility(View.GONE);
                setupPageTabs();
                loadFilters();
            }
        }

        // Switching between result tabs swaps the content: the untagged videos tab shows page tabs
        // and filters, while a tab tagged 2 or 6 hides them and shows that result list.
        searchResultTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Page tabs and filters are built lazily on the first visit to the videos tab, because
            // building them twice would add duplicate tabs and a second filter request.
            private boolean firstSelection = true;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Object tabTag = tab.getTag();
                if (tabTag == null) { // videos
                    pageSelectorPanel.setVisibility(View.VISIBLE);
                    filterPanel.setVisibility(View.VISIBLE);

                    if (firstSelection) {
                        setupPageTabs();
                        loadFilters();
                        firstSelection = false;
                    } else {
                        loadFragment((int) pageTypeTabs.getTabAt(pageTypeTabs.getSelectedTabPosition()).getTag());
                    }
                } else if (((Integer) tabTag) == 2) {
                    showEventsSearch();
                } else if (((Integer) tabTag) == 6) {
                    showFightersSearch();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Hides the page and filter panels and shows a search-result fragment for data type 6 with the
     * search title.
     */
    private void showFightersSearch() {
        pageSelectorPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        addFragment(ViewAllSearchResultFragment.newInstance(6, searchTitle),
                pageTitle);
    }

    /**
     * Same as showFightersSearch but for data type 2.
     */
    private void showEventsSearch() {
        pageSelectorPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        addFragment(ViewAllSearchResultFragment.newInstance(2, searchTitle), pageTitle);
    }

    /**
     * Returns null when no grouping exists yet, and callers then skip updating the selection;
     * otherwise it joins every group's list in map iteration order.
     */
    private List<FilterTag> flattenTagGroups() {
        if (tagsByGroup == null) {
            return null;
        }

        List<FilterTag> flattenTagList = new ArrayList<>();
        for (Map.Entry<String, List<FilterTag>> entry : tagsByGroup.entrySet()) {
            if (entry.getValue() != null) {
                flattenTagList.addAll(entry.getValue());
            }
        }

        return flattenTagList;
    }

    /**
     * Replaces one group's entry with the screen's new selection. For example, if the map holds
     * Weight:[x] and the screen returns [y, z] from group Weight, the map becomes Weight:[y, z]. A
     * null selection changes nothing.
     */
    private void updateTagGroup(List<FilterTag> selection, FilterGroup group) {
        if (selection == null) {
            return;
        }

        if (tagsByGroup == null) {
            tagsByGroup = new HashMap<>();
        }

        // An empty result means every tag in that group was cleared, so the group is dropped by
        // the name of the group passed back, because no tag is left to name it.
        if (selection.isEmpty()) {
            if (group != null) {
                tagsByGroup.remove(group.getName());
            }

            return;
        }

        // The key comes from the first tag's parent, which assumes the whole selection belongs to
        // one group.
        String groupName = selection.get(0).getParent().getName();
        if (tagsByGroup.containsKey(groupName)) {
            tagsByGroup.remove(groupName);
        }

        tagsByGroup.put(groupName, selection);
    }

    /**
     * Rebuilds tagsByGroup from a flat selection. For example, tags w1 and w2 under Weight and e1
     * under Era give Weight:[w1, w2] and Era:[e1]. Tags whose group name is empty get no key and
     * are left out.
     */
    private void regroupTags(List<FilterTag> selectedTags) {
        if (selectedTags == null) {
            return;
        }

        if (tagsByGroup == null) {
            tagsByGroup = new HashMap<>();
        } else {
            // Clearing first ensures groups that no longer have any selected tag disappear.
            tagsByGroup.clear();
        }

        List<String> tagGroups = new ArrayList<>();
        for (FilterTag tag : selectedTags) {
            if (tag == null) {
                continue;
            }
            tagGroups.add(tag.getParent().getName());
        }

        for (String name : tagGroups) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            if (tagsByGroup.containsKey(name)) {
                tagsByGroup.remove(name);
            }

            // Each distinct group first gets an empty list, so the pass below can add tags in
            // their original order.
            tagsByGroup.put(name, new ArrayList<FilterTag>());
        }

        for (FilterTag tag: selectedTags) {
            if (tag == null) {
                continue;
            }
            String groupName = tag.getParent().getName();
            if (tagsByGroup.containsKey(groupName)) {
                tagsByGroup.get(groupName).add(tag);
            }
        }
    }

    /**
     * Prepares sort and filter data for the page view: search mode reads them from the intent and
     * the search type, while browse mode requests the filter feed.
     */
    private void loadFilters() {
        if (isSearchResult) {
            // Stored so that a null sort list later shows the no-data state in
            // populateSortSpinner.
            sortList = (List<FilterSort>) getIntent().getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_SORT_LIST");
            if (DeviceManager.getDefault().isPhone()) {
                populateSortSpinner();
            } else {
                // On tablets the spinner is filled after the filter groups arrive, in
                // showFilterGroups, unless there is no search type to supply groups.
                if (isSearchResult && searchType == null) {
                    populateSortSpinner();
                } else {
                    loadFilterOptions();
                }
            }
        } else {
            // Builds the grouping from the tags already applied, so the tablet group screens open
            // with earlier choices in place.
            regroupTags(FiltersUtil.getAppliedFilterTags());

            // Hidden until the feed arrives and sort options exist to show.
            filterPanel.setVisibility(View.GONE);

            BaseRequestListener<OrgFilters> listener = new BaseRequestListener<OrgFilters>() {
                @Override
                public void onSuccess(OrgFilters filters) {
                    if (filters == null) {
                        return;
                    }

                    orgFilters = filters;
                    sortList = filters.getSort();

                    if (DeviceManager.getDefault().isPhone()) {
                        filterPanel.setVisibility(View.VISIBLE);
                        populateSortSpinner();
                    } else {
                        loadFilterOptions();
                    }
                }

                @Override
                public void onErrorMessage(String errorId) {
                    loadingHelper.showNoData();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    loadingHelper.showNoData();
                }
            };

            // The loading state is replaced by content in populateSortSpinner or by no data on
            // either error callback.
            loadingHelper.showLoading();
            NLParsableObjRequest request = new NLParsableObjRequest(
                    ConfigurationManager.NLConfigurations.getUrl("nl.feed.filters"), OrgFilters.class, listener, listener);
            NLVolley.getDefault().addRequest(request);
        }
    }

    /**
     * Builds a passive view whose showFilterGroups adds one tappable row per group, and hands it
     * to a FiltersPresenter. Only group display is handled here; the other view callbacks do
     * nothing.
     */
    private void loadFilterOptions() {
        FiltersView filtersView = new FiltersView() {

            @Override
            public void showSearchTypesAndSorts(List<FilterSearchType> filterSearchTypes, List<FilterSort> filterSort) {

            }

            @Override
            public void showFilterGroups(List<FilterGroup> groups) {
                // The null checks on the tablet panels keep this from touching views that a phone
                // layout never looked up.
                if (groups == null || groups.isEmpty() || filterOptionPanel == null || filterPanel == null) {
                    return;
                }

                filterPanel.setVisibility(View.VISIBLE);

                populateSortSpinner();

                // Chips are drawn from the current selection each time the groups are shown.
                showSelectedTags(isSearchResult ? selectedTags : FiltersUtil.getAppliedFilterTags());

                for (final FilterGroup group : groups) {
                    if (group == null) {
                        continue;
                    }

                    // add filter options to panel
                    View option = getLayoutInflater().inflate(R.layout.item_fight_pass_filter_option,
                            filterOptionPanel, false);
                    TextView title = (TextView) option.findViewById(R.id.filter_item_title);
                    title.setText(group.getName());

                    option.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A fighter group opens the fighter picker seeded with the presenter's
                            // weight-class tags and the chosen fighters; any other group opens the
                            // generic group picker with the current tag names. Both return under
                            // request code 10.
                            Intent intent = group.isFighter() ? FiltersFightersTabletActivity
                                    .createIntent(FightPassViewAllActivity.this, filtersPresenter.getWeightClassTags(),
                                                    isSearchResult ? FiltersUtil.getFighters(selectedTags) : FiltersUtil.getSelectedFighters()) :
                                    FiltersTabletActivity.createIntent(FightPassViewAllActivity.this, group,
                                                    isSearchResult ? FiltersUtil.getTagNames(selectedTags) : FiltersUtil.getTagNames(FiltersUtil.getAppliedFilterTags()));
                            startActivityForResult(intent, 10);
                        }
                    });
                    filterOptionPanel.addView(option);
                }
            }

            @Override
            public void showContent() {

            }

            @Override
            public void showError(VolleyError volleyError) {

            }
        };

        // The presenter is kept in a field so that the option rows can query it and onStop7 can
        // destroy it.
        filtersPresenter = new FiltersPresenter(filtersView, orgFilters);
        // In search mode the groups come from the search type, which is non-null here because
        // loadFilters only reaches this when a search type exists.
        if (isSearchResult) {
            filtersPresenter.setFilterGroups(searchType.getFilters());
        }

        filtersPresenter.loadFilters();
    }

    /**
     * Shows the no-data state when there are no sort options, leaving sortLoaded false so page
     * tabs stay inert.
     */
    private void populateSortSpinner() {
        if (sortList == null) {
            loadingHelper.showNoData();
            return;
        }

        loadingHelper.showContent();
        List<String> spinnerItems = new ArrayList<>();
        for (FilterSort sort : sortList) {
            spinnerItems.add(sort.getName());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.item_spinner_default, spinnerItems);
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        sortSpinner.setAdapter(adapter);

        // Once set, this flag opens the page-tab listener.
        sortLoaded = true;
    }

    /**
     * Attaches the listener before adding tabs, so the tab added as selected does fire it, but
     * sortLoaded is still false then and nothing loads.
     */
    private void setupPageTabs() {
        pageTypeTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (!sortLoaded) {
                    return;
                }
                loadFragment((int) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Search mode offers the tabs tagged 4 and 3, selecting 4 unless the data type is 3;
        // browse mode offers 2 and 3 and selects the one equal to pageType.
        if (isSearchResult) {
            pageTypeTabs.addTab(pageTypeTabs.newTab().setTag(4).setText(
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.videos")), searchDataType != 3);
            pageTypeTabs.addTab(pageTypeTabs.newTab().setTag(3).setText(
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.newestbouts")),
                    searchDataType == 3);
        } else {
            pageTypeTabs.addTab(pageTypeTabs.newTab().setTag(2).setText(
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.newestevents")), pageType == 2);
            pageTypeTabs.addTab(pageTypeTabs.newTab().setTag(3).setText(
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.newestbouts")), pageType == 3);
        }
    }

    /**
     * Builds the tag query for the current mode and replaces the list fragment with one for the
     * given page type, sort query and search title; the result count is hidden until the new
     * fragment reports it.
     */
    private void loadFragment(int pageType) {
        resultCountText.setVisibility(View.GONE);

        String tags;
        if (isSearchResult) {
            // With nothing selected, a search falls back to the query built from the search type's
            // tags.
            if (selectedTags == null || selectedTags.isEmpty()) {
                tags = tagSearchQuery;
            } else {
                // remove the "tags_fights" tag
                List<FilterTag> copy = new ArrayList<>();
                for (FilterTag tag : selectedTags) {
                    if (tag == null) {
                        continue;
                    }

                    if (TextUtils.equals(tag.getTag(), "tags_fights")) {
                        copy.add(tag);
                    }
                }

                // Matches are gathered first and removed afterwards, because removing inside the
                // loop over the same list would throw a concurrent modification error. The removal
                // edits selectedTags itself, so the fights tag is gone for later loads too.
                for (FilterTag tag : copy) {
                    selectedTags.remove(tag);
                }

                tags = FiltersUtil.buildFilterQuery(selectedTags);
            }
        } else {
            tags = FiltersUtil.buildFilterQuery(FiltersUtil.getAppliedFilterTags());
        }

        addFragment(FightPassViewAllFragment.newInstance(pageType, tags, sortQuery,
                searchTitle, isSearchResult, isOrganization), pageTitle);
    }

    /**
     * Called by the list fragment once it knows its total; zero or a negative count hides the
     * label.
     */
    @Override
    public void onItemCountLoaded(int count) {
        if (count > 0) {
            resultCountText.setVisibility(View.VISIBLE);
            resultCountText.setText(String.valueOf(count) + " Results");
        } else {
            resultCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop7() {
        // The presenter exists only after loadFilterOptions has run, hence the null check; it is
        // destroyed before the base class stops.
        if (filtersPresenter != null) {
            filtersPresenter.destroy();
        }
        super.onStop7();
    }
}
