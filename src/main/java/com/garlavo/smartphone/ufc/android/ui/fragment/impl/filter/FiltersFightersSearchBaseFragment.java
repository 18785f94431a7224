/*
 * Connects a SearchView to a fighter-search presenter and a local fighter table, and shows
 * matching fighters as checkable suggestions. Text of two or more characters schedules a lookup
 * 300 ms later on the main thread, and each new change restarts that wait. When results arrive,
 * showFighterFilters stores them in the table, queries it by the typed name and swaps the
 * resulting cursor into the suggestion adapter. Each suggestion row reads its checked state from
 * the callback and writes changes back to it. Suggestions appear only after a subclass passes a
 * SearchView to setSearchView, because results are dropped until then.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.appcompat.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.FilterCheckStatesCallback;
import com.garlavo.smartphone.ufc.android.assist.SearchFighterDBTable;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.OrgFilters;
import com.garlavo.smartphone.ufc.android.presenter.FiltersFightersPresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightPassFilterFighterView;
import com.garlavo.smartphone.ufc.android.util.FiltersUtil;

import java.util.List;

public abstract class FiltersFightersSearchBaseFragment extends UFCBaseFragment implements FightPassFilterFighterView {
    /**
     * Looked up once in onCreate; rows use it for check states, and the submit handler uses it to
     * report a submit.
     */
    protected FLFightersSearchCallback callback;

    private FiltersFightersPresenter presenter;

    private SearchView searchView;
    /**
     * Null until setSearchView runs and again after onDestroyView; showFighterFilters drops
     * results whenever it is null.
     */
    private CursorAdapter suggestionAdapter;
    /**
     * Holds the latest text. searchRunnable reads it when it fires, so it searches the text as it
     * is at that moment, not when the search was scheduled.
     */
    private String query;
    private SearchFighterDBTable dbTable;
    /**
     * Bound to the main looper, so searchRunnable runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FiltersFightersSearchBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The table and presenter are created before any view exists and outlive view recreation;
        // the presenter is destroyed only in onDestroy.
        dbTable = new SearchFighterDBTable(getActivity());
        presenter = new FiltersFightersPresenter(this);
        callback = NLFragments.findProvider(this, FLFightersSearchCallback.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending lookup and closing the current cursor keeps neither alive past
        // the view.
        cancelSearch();
        if (suggestionAdapter != null) {
            if (suggestionAdapter.getCursor() != null)
                suggestionAdapter.getCursor().close();
            suggestionAdapter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        presenter = null;
    }

    @Override
    public void showFighterFilters(String searchName, List<FilterTag> searchFilters) {
        if (suggestionAdapter == null) {
            return;
        }
        // The table's tags are replaced before the name query runs, so the cursor reflects only
        // this response. changeCursor closes the previous cursor.
        dbTable.replaceTags(searchFilters);
        Cursor cursor = dbTable.searchFighters(searchName);
        suggestionAdapter.changeCursor(cursor);
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showError(VolleyError error) {
    }

    public void setSearchView(SearchView searchView) {
        // A null SearchView is ignored and leaves the suggestion adapter unset.
        if (searchView == null) {
            return;
        }

        this.searchView = searchView;
        this.searchView.setQueryHint(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.searchfighters"));
        // Starts with no cursor; showFighterFilters supplies one after the first lookup.
        suggestionAdapter = new SearchFighterAdapter(null);
        this.searchView.setSuggestionsAdapter(suggestionAdapter);
        this.searchView.setOnQueryTextListener(queryListener);
    }

    public void clearFilters() {
    }

    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting drops any pending lookup. Returning true marks the submit as handled by
            // this listener.
            cancelSearch();
            if (callback != null)
                callback.onSearchSubmitted();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            query = newText;
            // Text of 0 or 1 characters schedules nothing, and it cancels any lookup that is
            // already pending.
            if (!TextUtils.isEmpty(query) && query.length() > 1) {
                scheduleSearch();
            } else {
                cancelSearch();
            }
            return true;
        }
    };

    public void scheduleSearch() {
        // dbTable is null only before onCreate has run.
        if (dbTable == null) {
            return;
        }

        // Removing the pending runnable before posting gives a debounce: typing "ab" and then
        // "abc" within 300 ms leads to one lookup, for "abc".
        cancelSearch();

        handler.postDelayed(searchRunnable, 300L);
    }

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.loadFighters(query);
        }
    };

    private void cancelSearch() {
        handler.removeCallbacks(searchRunnable);
    }

    private class SearchFighterAdapter extends CursorAdapter {

        public SearchFighterAdapter(Cursor c) {
            super(FiltersFightersSearchBaseFragment.this.getActivity(), c, true);

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_fight_library_filter, parent, false);
            FilterHolder holder = new FilterHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            FilterHolder holder = (FilterHolder) view.getTag();
            // The cursor must provide "tag" and "name" columns.
            holder.bind(cursor.getString(cursor.getColumnIndex("tag")),
                    cursor.getString(cursor.getColumnIndex("name")));
        }

        private class FilterHolder {
            CheckBox checkBox;
            TextView nameView;

            public FilterHolder(View itemView) {
                checkBox = (CheckBox) itemView.findViewById(R.id.filter_checkbox);
                nameView = (TextView) itemView.findViewById(R.id.filter_name);
                // Tapping anywhere on the row toggles the checkbox, which then fires the listener
                // set in bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox != null)
                            checkBox.toggle();
                    }
                });
            }

            public void bind(String tag, String name) {
                final FilterTag filterTag = new FilterTag(name, tag);
                filterTag.setParent(OrgFilters.FIGHTERSFILTERGROUP);
                // The old listener is removed first so that restoring a recycled row's state does
                // not write back into the callback.
                checkBox.setOnCheckedChangeListener(null);
                boolean isChecked = callback.isTagChecked(tag);
                checkBox.setChecked(isChecked);
                nameView.setText(name);
                nameView.setTextColor(FiltersUtil.getTagTextColor(getActivity(), isChecked));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Rebinding every row refreshes each row's text color from the new checked
                        // state.
                        callback.setTagChecked(filterTag, isChecked);
                        if (suggestionAdapter != null)
                            notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Provided through NLFragments.findProvider; besides the check states, it receives submits and
     * supplies the currently selected filters.
     */
    public interface FLFightersSearchCallback extends FilterCheckStatesCallback {
        void onSearchSubmitted();

        List<FilterTag> getSelectedFilters();
    }
}
