/*
 * Runs a debounced TV search: each text change or submit URL-encodes the query, stores it in one
 * shared SearchRunnable and posts it on the handler one second later, replacing any queued run.
 * When the run fires, retrieveSearchFeed builds the feed URL, cancels the previous
 * RetrieveSearchFeedTask and starts a new one on the thread pool. The task's result goes to
 * showSearchResults, which turns it into a VOD row and an events row in the adapter the leanback
 * search screen shows. Voice input comes back through onActivityResult and reuses the same delayed
 * run. Clicks on result cards open the details screen, marked as event or not by the card's
 * presenter.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SpeechRecognitionCallback;
import android.text.TextUtils;
import android.util.Log;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.tv.activity.EventDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.TVSearchActivity;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.models.SearchResultsModel;
import com.garlavo.smartphone.ufc.android.tv.presenter.CardPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.PosterPresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchFragment extends androidx.leanback.app.SearchFragment
        implements androidx.leanback.app.SearchFragment.SearchResultProvider {

    /**
     * Read once in onCreate from the hosting TVSearchActivity and passed into getVideoSearchUrl.
     */
    private String mSearchFilter;
    /**
     * Bound to the looper of the thread that constructs the fragment; every delayed search runs on
     * it.
     */
    private Handler mHandler = new Handler();

    private ArrayObjectAdapter mRowsAdapter;
    private static final String TAG = "leanback.SearchFragment";

    private static final int REQUEST_SPEECH = 0x00000010;

    /**
     * Debounce window: typing "u", "uf", "ufc" within a second leaves only the last post, so one
     * search for "ufc" runs one second after the final keystroke.
     */
    private static final long SEARCH_DELAY_MS = 1000L;
    private static final boolean FINISH_ON_RECOGNIZER_CANCELED = true;

    /**
     * One instance is reused for every query; setSearchQuery overwrites its query, so
     * removeCallbacks on it drops whatever run is queued.
     */
    private SearchRunnable mDelayedLoad;

    /**
     * Latest search started, kept so a newer search or onDestroy can cancel it.
     */
    private RetrieveSearchFeedTask mSearchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the host activity must be a TVSearchActivity, otherwise this cast throws.
        mSearchFilter = ((TVSearchActivity) getActivity()).getSearchFilter();
        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setSearchResultProvider(this);
        setOnItemViewClickedListener(getItemViewClicked());

        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // SpeechRecognitionCallback is not required and if not provided recognition will be handled
            // using internal speech recognizer, in which case you must have RECORD_AUDIO permission
            setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
                @Override
                public void recognizeSpeech() {
                    try {
                        // The recognizer's result comes back to onActivityResult under
                        // REQUEST_SPEECH.
                        startActivityForResult(getRecognizerIntent(), REQUEST_SPEECH);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "Cannot find activity for speech recognizer", e);
                    }
                }
            });
        }
        // Created last; onQueryTextChange, onQueryTextSubmit and onActivityResult all post this
        // object, so it has to exist before any query arrives.
        mDelayedLoad = new SearchRunnable();
    }

    @Override
    public void onDestroy() {
        // Runs before super so no queued run or running task applies results after the fragment is
        // torn down.
        cancelPendingSearch();
        super.onDestroy();
    }

    private void cancelPendingSearch() {
        mHandler.removeCallbacks(mDelayedLoad);
        if (mSearchTask != null) {
            // cancel(false) does not interrupt a fetch in progress; it only makes AsyncTask skip
            // onPostExecute, so those results never reach the rows.
            mSearchTask.cancel(false);
        }
    }

    private boolean hasPermission(final String permission) {
        // Uses the activity's own package name, so it checks the permission granted to this app.
        final Context context = getActivity();
        return PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
                permission, context.getPackageName());
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        Log.i(TAG, String.format("Search Query Text Change %s", newQuery));
        // Rows are cleared on every change. An empty query schedules nothing, and any search
        // already posted or running is cancelled.
        mRowsAdapter.clear();
        cancelPendingSearch();

        if (!TextUtils.isEmpty(newQuery)) {
            try {
                // URLEncoder turns spaces into '+' and escapes reserved characters, so "fight
                // night" becomes "fight+night" before it goes into the feed URL; if encoding did
                // throw, the raw query would be used as is.
                newQuery = URLEncoder.encode(newQuery, "UTF-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            mDelayedLoad.setSearchQuery(newQuery);
            // Removing before posting keeps at most one queued run and restarts the one-second
            // wait on every keystroke.
            mHandler.removeCallbacks(mDelayedLoad);
            mHandler.postDelayed(mDelayedLoad, SEARCH_DELAY_MS);
        }

        return true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SPEECH:
                // Only RESULT_OK is handled; a cancelled or failed recognition leaves the query
                // and rows as they were.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Hands the recognizer's result intent to the base SearchFragment with
                        // submit set to true.
                        setSearchQuery(data, true);
                        // Reposting replaces any queued run, so the search fires once, one second
                        // after the voice result arrives.
                        mHandler.removeCallbacks(mDelayedLoad);
                        mHandler.postDelayed(mDelayedLoad, SEARCH_DELAY_MS);
                        break;
                }
                break;
        }
    }
    public boolean hasResults() {
        // True once showSearchResults has added a row, including the single "none" row shown for
        // an empty result.
        return mRowsAdapter.size() > 0;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.i(TAG, String.format("Search Query Text Submit %s", query));
        // Unlike onQueryTextChange, a running task is not cancelled here; retrieveSearchFeed
        // cancels it when the delayed run fires. An empty query only clears the rows.
        mRowsAdapter.clear();
        if (!TextUtils.isEmpty(query)) {
            try {
                query = URLEncoder.encode(query, "UTF-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            mDelayedLoad.setSearchQuery(query);
            mHandler.removeCallbacks(mDelayedLoad);
            mHandler.postDelayed(mDelayedLoad, SEARCH_DELAY_MS);
        }

        return true;
    }

    private void showSearchResults(SearchResultsModel searchResults) {
        // Replaces all rows, so only the results of the latest completed task are shown.
        mRowsAdapter.clear();

        // VOD items use CardPresenter and events use PosterPresenter; the click listener relies on
        // this to tell them apart.
        ArrayObjectAdapter vodRowAdapter = new ArrayObjectAdapter(new CardPresenter());
        ArrayObjectAdapter eventRowAdapter = new ArrayObjectAdapter(new PosterPresenter());

        ArrayList<ProgramModel> programs = searchResults.getPrograms();
        if(programs != null){
            if(!programs.isEmpty()){
                // For purchase types 2, 1, 2 the events row gets two items and the VOD row one;
                // the VOD row is still added first.
                for (ProgramModel program : programs){
                    // purchase type 2 is shown in the events row
                    if(program.getPurchaseTypeId() == 2){
                        eventRowAdapter.add(program);
                    }else{
                        vodRowAdapter.add(program);
                    }

                }

                // A row is added only if it has items, so a list holding only events shows just
                // the events row.
                if(vodRowAdapter.size() != 0) {
                    HeaderItem vodHeader = new HeaderItem(0, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.search.vod"));
                    mRowsAdapter.add(new ListRow(vodHeader, vodRowAdapter));
                }
                if(eventRowAdapter.size() != 0){
                    HeaderItem eventHeader = new HeaderItem(0, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.search.events"));
                    mRowsAdapter.add(new ListRow(eventHeader, eventRowAdapter));
                }

            }else{

                // An empty list and a null list both end in one header-only row labelled with the
                // "none" string.
                HeaderItem header = new HeaderItem(0, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.search.none"));
                mRowsAdapter.add(new ListRow(header, new ArrayObjectAdapter()));

            }
        }else{

            HeaderItem header = new HeaderItem(0, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.search.none"));
            mRowsAdapter.add(new ListRow(header, new ArrayObjectAdapter()));

        }

    }

    /**
     * Fetch errors are only logged, so the model is returned as the parser left it. It may have
     * null programs, which showSearchResults shows as "none".
     */
    class RetrieveSearchFeedTask extends AsyncTask<String, Void, SearchResultsModel> {
        private Exception exception;
        private SearchResultsModel searchResult = new SearchResultsModel();

        /**
         * Only urls[0] is read; each task owns its own SearchResultsModel, so overlapping tasks
         * never fill the same one.
         */
        protected SearchResultsModel doInBackground(String... urls) {

            try {
                CommonParser.parse(urls[0],searchResult);
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ParserException e) {
                e.printStackTrace();
            }
            return searchResult;

        }

        protected void onPostExecute(SearchResultsModel results) {
            // Runs on the UI thread, so it can change mRowsAdapter directly.
            showSearchResults(results);
        }
    }

    private class SearchRunnable implements Runnable {
        /**
         * Volatile, so a value set by setSearchQuery is visible to whichever thread calls run().
         */
        private volatile String searchQuery;

        public SearchRunnable(){

        }
        public SearchRunnable(String searchQuery){
            this.searchQuery = searchQuery;
        }
        @Override
        public void run() {
            // Reads the query when it runs, so the value set last before the delay expires is the
            // one searched.
            retrieveSearchFeed(searchQuery);
        }

        public void setSearchQuery(String value){
            this.searchQuery = value;
        }
    }

    private void retrieveSearchFeed(String query){
        String searchUrl = getVideoSearchUrl(query, mSearchFilter);

        // The thread pool lets searches overlap, so starting a search cancels the previous one,
        // whose results are then never applied.
        if (mSearchTask != null) {
            mSearchTask.cancel(false);
        }
        mSearchTask = new RetrieveSearchFeedTask();
        mSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchUrl);
    }

    private String getVideoSearchUrl(String keyword,  String searchFilter) {
        // The keyword arrives already URL-encoded from the callers and fills the searchKey
        // parameter of the configured nl.feed.search URL.
        String url = ConfigurationManager.NLConfigurations.getUrl(
                "nl.feed.search",
                ConfigurationManager.NLConfigurations.NLParams.put("searchKey", keyword));

        // Fixed, already-encoded suffix appended verbatim, with no separator, to every search URL.
        String catUrl = "%28*%3A*+-purchaseTypeId%3A*%29";
        return url + catUrl;
    }

    protected OnItemViewClickedListener getItemViewClicked() {

        return new OnItemViewClickedListener() {

            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {
                // The header-only "none" row has no items, so clicks only come from ProgramModel
                // cards.
                if (item instanceof ProgramModel) {
                    ProgramModel program = (ProgramModel) item;
                    // The presenter type of the clicked view identifies the row: CardPresenter
                    // cards come from the VOD row (isEvent false), PosterPresenter posters from
                    // the events row (isEvent true); both open EventDetailsActivity with the
                    // program as an extra.
                    if (itemViewHolder instanceof CardPresenter.ViewHolder) {
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        intent.putExtra("program", program);
                        intent.putExtra("isEvent", false);
                        startActivity(intent);
                    } else if(itemViewHolder instanceof PosterPresenter.ViewHolder) {
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        intent.putExtra("program", program);
                        intent.putExtra("isEvent", true);
                        startActivity(intent);
                    }
                }
            }
        };
    }

}
