package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.fightpass.PlaylistSiblingCatItem;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersWeightClassTagListFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's search from the main screen's tool bar against the backend stand-in: typing opens
 * and updates the pre-search list, the search key or "view all results" the results page, a result
 * type its view-all page, whose filter screen sets the list's filter; the results page counts each
 * type and lists the categories found; a query nothing matches says so.
 */
public class PhoneSearchTest extends PhoneStandInTest {

    private static View type(MainActivity main, String query) throws Exception {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_view);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        waitFor(() -> main.findViewById(R.id.view_all_text) != null);
        return main.findViewById(R.id.fragment_page);
    }

    @Test
    public void typedSearchLeadsToResultsAndAFilteredViewAll() throws Exception {
        MainActivity main = startMain();
        View page = type(main, "card");
        RecyclerView preSearch = page.findViewById(R.id.list);
        waitFor(() -> preSearch.getChildCount() > 0);
        // a result's date line reads Solr's release date as a date
        String date = ((TextView) preSearch.getChildAt(0).findViewById(R.id.program_ternary_title)).getText().toString();
        assertTrue(date, date.matches("[A-Z][a-z]{2} \\d{1,2}, \\d{4}"));

        page.findViewById(R.id.view_all_text).performClick();
        SearchResultActivity results = next(SearchResultActivity.class);
        waitFor(() -> results.findViewById(R.id.main_content) != null
                && ((RecyclerView) results.findViewById(R.id.main_content)).getChildCount() > 0);
        // the events found take one row, their horizontal list
        RecyclerView.Adapter<?> all = ((RecyclerView) results.findViewById(R.id.main_content)).getAdapter();
        int eventRows = 0;
        for (int i = 0; i < all.getItemCount(); i++) {
            eventRows += all.getItemViewType(i) == 4 ? 1 : 0;
        }
        assertEquals(1, eventRows);
        LinearLayout types = results.findViewById(R.id.first_column);
        assertEquals("Videos (5)", ((TextView) types.getChildAt(0)).getText().toString());

        types.getChildAt(0).performClick();
        FightPassViewAllActivity viewAll = next(FightPassViewAllActivity.class);
        View viewAllPage = viewAll.findViewById(R.id.fragment_page);
        waitFor(() -> viewAllPage.findViewById(R.id.content_list) != null
                && ((RecyclerView) viewAllPage.findViewById(R.id.content_list)).getAdapter() != null
                && ((RecyclerView) viewAllPage.findViewById(R.id.content_list)).getAdapter().getItemCount() > 0);

        // on its videos tab: the page tabs, the sorts and the videos found
        TabLayout kinds = viewAll.findViewById(R.id.search_result_tabs);
        assertEquals("Videos", String.valueOf(kinds.getTabAt(1).getText()));
        kinds.getTabAt(1).select();
        // the videos list has answered when its result count shows
        waitFor(() -> viewAll.findViewById(R.id.result_count).isShown());
        TabLayout pages = viewAll.findViewById(R.id.page_type_selector);
        assertEquals("Videos", String.valueOf(pages.getTabAt(pages.getSelectedTabPosition()).getText()));
        Spinner sort = viewAll.findViewById(R.id.sort_spinner);
        assertEquals(Arrays.asList("Newest", "Oldest", "A-Z"), Arrays.asList(sort.getAdapter().getItem(0), sort.getAdapter().getItem(1), sort.getAdapter().getItem(2)));
        // the page's first list, the events found, stays in the pager
        assertEquals(4, ((RecyclerView) viewAll.findViewById(R.id.fragment_page).findViewById(R.id.content_list)).getAdapter().getItemCount());

        // its filter screen offers the search type's groups; a weight class applied there comes back as the list's filter
        viewAll.findViewById(R.id.filter).performClick();
        FiltersActivity filters = next(FiltersActivity.class);
        idle(2000);
        checkBoxBefore(filters.findViewById(R.id.filters_content), "Lightweight").performClick();
        assertTrue(shadowOf(filters).clickMenuItem(R.id.menu_item_fightlibrary_filter_apply));
        assertTrue(filters.isFinishing());
        Intent asked = shadowOf(viewAll).getNextStartedActivityForResult().intent;
        shadowOf(viewAll).receiveResult(asked, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        idle(2000);
        // the list page is made anew with the picked weight class as its filter
        Fragment list = viewAll.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
        assertEquals("(tags:(\"Lightweight\"))", list.getArguments().getString("com.garlavo.intent.extra.EXTRA_KEY_FILTER_TAGS"));
    }

    @Test
    public void typingPreSearchesAndTheSearchKeyOpensTheResults() throws Exception {
        MainActivity main = startMain();
        View page = type(main, "road");
        RecyclerView preSearch = page.findViewById(R.id.list);
        waitFor(() -> text(preSearch, "Road Stories: Episode 1") != null);

        SearchView box = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_view).getActionView();
        box.setQuery("guard", false);
        // past the typing pause the list answers the new text, on the same page
        waitFor(() -> text(preSearch, "Training Room: Guard Basics") != null);
        assertTrue(text(preSearch, "Road Stories") == null); // the last text's category is gone
        assertTrue(shadowOf(main).peekNextStartedActivity() == null);

        box.setQuery("guard", true);
        assertEquals("guard", next(SearchResultActivity.class).getIntent().getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT"));
    }

    @Test
    public void aCategoryPickedAfterASecondQueryOpensAmongThatQuerysCategoriesOnly() throws Exception {
        MainActivity main = startMain();
        View page = type(main, "road");
        RecyclerView preSearch = page.findViewById(R.id.list);
        waitFor(() -> text(preSearch, "Road Stories") != null);

        SearchView box = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_view).getActionView();
        box.setQuery("weekly", false);
        waitFor(() -> text(preSearch, "The Weekly Round") != null && text(preSearch, "Road Stories") == null);
        click(preSearch, "The Weekly Round");
        // the playlist opens among the categories this query found, not the last query's
        List<?> siblings = (List<?>) next(FightPassPlaylistActivity.class).getIntent()
                .getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_SIBLING_CATEGORIES");
        assertEquals(1, siblings.size());
        assertEquals("weekly-round", ((PlaylistSiblingCatItem) siblings.get(0)).getSeoName());
        // a category with sub categories opens its category page, which lists what they hold under their names
        box.setQuery("originals", false);
        waitFor(() -> text(preSearch, "Originals") != null);
        click(preSearch, "Originals");
        View category = next(FightPassCategoryActivity.class).findViewById(R.id.fragment_page);
        waitFor(() -> text(category, "Road Stories: Episode 1") != null && text(category, "Road Stories") != null);
    }

    @Test
    public void theResultsCountEachTypeAndListTheCategoriesFound() throws Exception {
        MainActivity main = startMain();
        type(main, "weekly").findViewById(R.id.view_all_text).performClick();
        SearchResultActivity results = next(SearchResultActivity.class);
        // the programs found, and the categories of each kind: two shows, no collection
        LinearLayout first = results.findViewById(R.id.first_column);
        LinearLayout second = results.findViewById(R.id.second_column);
        waitFor(() -> first.getChildCount() == 2 && second.getChildCount() == 2);
        assertEquals("Videos (1)", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals("Collections (0)", ((TextView) first.getChildAt(1)).getText().toString());
        assertEquals("Shows (2)", ((TextView) second.getChildAt(1)).getText().toString());
        // the collections-and-shows section lists both
        View found = results.findViewById(R.id.main_content);
        waitFor(() -> text(found, "Shows") != null && text(found, "The Weekly Round") != null);

        // the shows' view-all lists those two categories
        second.getChildAt(1).performClick();
        FightPassViewAllActivity viewAll = next(FightPassViewAllActivity.class);
        waitFor(() -> viewAll.findViewById(R.id.result_count).isShown());
        assertEquals("2 Results", ((TextView) viewAll.findViewById(R.id.result_count)).getText().toString());
        View list = viewAll.findViewById(R.id.fragment_page);
        waitFor(() -> text(list, "Shows") != null && text(list, "The Weekly Round") != null);
    }

    @Test
    public void aQueryNothingMatchesSaysSo() throws Exception {
        MainActivity main = startMain();
        View page = type(main, "zzqx");
        TextView message = page.findViewById(R.id.message);
        waitFor(() -> message.isShown() && message.getText().length() > 0);
        assertTrue(!page.findViewById(R.id.list).isShown());
    }

    @Test
    public void aFighterTheFiltersHoldShowsCheckedInItsWeightClass() throws Exception {
        startMain();
        FiltersFightersActivity fighters = Robolectric.buildActivity(FiltersFightersActivity.class, FiltersFightersActivity.createIntent(
                RuntimeEnvironment.getApplication(), Arrays.asList(new FilterTag("Lightweight", "Lightweight")),
                new ArrayList<>(Arrays.asList("Mara Kestrel")))).setup().get();
        idle(2000);
        // the stand-in has no fighters-by-weight-class feed: the tab gets its fighters as its presenter hands them on
        FiltersWeightClassTagListFragment tab = (FiltersWeightClassTagListFragment) fighters.getSupportFragmentManager().getFragments().get(1);
        tab.showFilterTags(Arrays.asList(new FilterTag("Mara Kestrel", "Mara Kestrel")));
        idle(500);
        View row = ((RecyclerView) tab.getView().findViewById(R.id.filter_recyvlerview)).getChildAt(0);
        assertTrue(((CheckBox) row.findViewById(R.id.filter_checkbox)).isChecked());
        assertEquals(fighters.getColor(R.color.filter_tag_text_checked), ((TextView) row.findViewById(R.id.filter_name)).getCurrentTextColor());
    }

    /** The check box in the row whose label has the text. */
    private static View checkBoxBefore(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            View box = null;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                box = child instanceof CheckBox ? child : box;
                if (child instanceof TextView && !(child instanceof CheckBox) && label.equals(((TextView) child).getText().toString()) && box != null) {
                    return box;
                }
                View found = checkBoxBefore(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
