package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import static com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneFightersTest.next;
import static com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneFightersTest.startMain;
import static com.garlavo.smartphone.ufc.android.ui.activity.impl.PhoneFightersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garlavo.smartphone.ufc.android.R;

import org.junit.Test;


/**
 * The phone's search from the main screen's tool bar against the backend stand-in: typing opens
 * the pre-search list, "view all results" the results page, a result type its view-all page; a
 * query nothing matches says so.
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
    public void typedSearchLeadsToResultsAndViewAll() throws Exception {
        MainActivity main = startMain();
        View page = type(main, "card");
        RecyclerView preSearch = page.findViewById(R.id.list);
        waitFor(() -> preSearch.getChildCount() > 0);

        page.findViewById(R.id.view_all_text).performClick();
        SearchResultActivity results = next(SearchResultActivity.class);
        waitFor(() -> results.findViewById(R.id.main_content) != null
                && ((RecyclerView) results.findViewById(R.id.main_content)).getChildCount() > 0);
        LinearLayout types = results.findViewById(R.id.first_column);
        assertEquals("Videos (5)", ((TextView) types.getChildAt(0)).getText().toString());

        types.getChildAt(0).performClick();
        FightPassViewAllActivity viewAll = next(FightPassViewAllActivity.class);
        View viewAllPage = viewAll.findViewById(R.id.fragment_page);
        waitFor(() -> viewAllPage.findViewById(R.id.content_list) != null
                && ((RecyclerView) viewAllPage.findViewById(R.id.content_list)).getAdapter() != null
                && ((RecyclerView) viewAllPage.findViewById(R.id.content_list)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void aQueryNothingMatchesSaysSo() throws Exception {
        MainActivity main = startMain();
        View page = type(main, "zzqx");
        TextView message = page.findViewById(R.id.message);
        waitFor(() -> message.isShown() && message.getText().length() > 0);
        assertTrue(!page.findViewById(R.id.list).isShown());
    }
}
