/*
 * Shows a leanback rows screen of pay-per-view programs: an "Upcoming Events" poster row filled
 * from the events feed, one poster row per archive feed, and a closing text row that points to the
 * fight pass tab. onActivityCreated builds the adapter with its first row and starts two
 * background tasks at once. The events task fills row 0 whenever it finishes. The archive task
 * appends the remaining rows, attaches the adapter and hides the progress overlay, and its
 * mIsFinishedLoading flag lets onResume keep the overlay hidden afterwards. Clicks open event
 * details, the navigation drawer or the package screen.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.tv.activity.EventDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.PackageActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.TVMainActivity;
import com.garlavo.smartphone.ufc.android.tv.base.CustomRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.models.ArchiveModel;
import com.garlavo.smartphone.ufc.android.tv.models.EventsModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.presenter.CardPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.CustomRowHeaderPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.PosterPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.SettingsPresenter;

import java.util.ArrayList;
import java.util.List;

public class PPVRowsFragment extends CustomRowsFragment {
    private static final int PROGRESS_BAR_HEIGHT = 300;
    /**
     * Base service URL read from configuration when the fragment is constructed; both feed URLs
     * below are built from it.
     */
    private final String feedPrefix = ConfigurationManager.NLConfigurations.getUrl("nl.service.app");
    /**
     * A single URL, so the archive task yields at most one archive row.
     */
    private final String[] mArchiveFeeds = new String [] {feedPrefix+"/archives?format=json"};
    private final String mUpcomingFeed = feedPrefix+"/events?format=json";
    /**
     * Stays null until setupRows runs, so onActivityCreated uses it to tell a first start from a
     * view recreated on the same instance.
     */
    private ArrayObjectAdapter rowsAdapter;
    private CardPresenter cardPresenter;
    private PosterPresenter posterPresenter;
    ProgressBar progressBar;
    /**
     * Set only when the archive task finishes; the events task never changes it.
     */
    private boolean mIsFinishedLoading = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rows view is returned unchanged; the spinner lives in a separate full-size overlay
        // added to the container, not inside this view.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout rl = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlParams);
        // When the view is recreated, the spinner from the previous overlay still has a parent;
        // removing that old overlay keeps overlays from piling up in the container.
        if (progressBar != null && progressBar.getParent() instanceof View) {
            View oldOverlay = (View) progressBar.getParent();
            if (oldOverlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) oldOverlay.getParent()).removeView(oldOverlay);
            }
        }
        progressBar = new ProgressBar(getActivity());
        // The height is in pixels, since LayoutParams sizes are raw pixel values.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, PROGRESS_BAR_HEIGHT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(relativeParams);
        container.addView(rl);
        rl.addView(progressBar);
        progressBar.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the overlay back in step with the loading state on return, because onPause hides
        // it unconditionally.
        if (mIsFinishedLoading) {
            progressBar.setVisibility(View.GONE);
        }
        else{
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a first start the rows are built and both feeds fetched; the thread pool executor
        // lets the two tasks run concurrently instead of one after the other on AsyncTask's serial
        // default.
        if (rowsAdapter == null){
            setOnItemViewClickedListener(getItemViewClicked());
            setupRows();
            new RetrieveEventsFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUpcomingFeed);
            new RetrieveArchiveFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mArchiveFeeds);
        }
        else{
            // The data is already in the retained adapter, so no new fetch happens and the spinner
            // is simply hidden.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void setupRows() {
        ListRowPresenter lrP = new ListRowPresenter();
        lrP.setHeaderPresenter(new CustomRowHeaderPresenter());
        rowsAdapter = new ArrayObjectAdapter(lrP);

        cardPresenter = new CardPresenter();
        posterPresenter = new PosterPresenter();

        // Poster row
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(posterPresenter);
        // Row 0 starts empty and is filled later by loadEventRow, which reads rowsAdapter.get(0),
        // so this row must exist before either task finishes.
        HeaderItem header = new HeaderItem(0, "Upcoming Events");
        rowsAdapter.add(new ListRow(header, listRowAdapter));
    }

    private void loadEventRow(EventsModel events){
        if (events != null ){
            // Items go into the row's own adapter, so they appear whether the events task finishes
            // before or after loadArchiveRows attaches the adapter; a null feed from a failed
            // parse leaves the row empty.
            ListRow firstRow = (ListRow) rowsAdapter.get(0);
            ArrayList<ProgramModel> programs = events.getPrograms();
            if (programs != null && firstRow != null){
                for (ProgramModel p : programs){
                    ((ArrayObjectAdapter) firstRow.getAdapter()).add(p);
                }
            }
        }
    }
    private void loadArchiveRows(List<ArchiveModel> archives){
        // Each archive with programs becomes one row whose header id is its index; an archive with
        // null programs is skipped but still uses up its index, so archives [A, no programs, C]
        // give header ids 0 and 2.
        for (int i = 0; i < archives.size(); i++){
            ArchiveModel currMenu = archives.get(i);
            ArrayList<ProgramModel> programs = currMenu.getPrograms();
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(posterPresenter);
            if (programs != null){
                for (int j = 0; j < programs.size(); j++){
                    listRowAdapter.add(programs.get(j));
                }
                HeaderItem header = new HeaderItem(i, ""+ archives.get(i).getHeaderTitle());
                rowsAdapter.add(new ListRow(header, listRowAdapter));
            }
        }
        // The closing text row is added even when archives is empty, so a failed archive fetch
        // still shows it.
        ArrayObjectAdapter fightPassBtn =  new ArrayObjectAdapter(new SettingsPresenter());
        fightPassBtn.add("To view more previous UFC PAY-PER-VIEWS, go to the UFC FIGHT PASS tab");
        HeaderItem btnHeader = new HeaderItem(3, "To view more previous UFC PAY-PER-VIEWS, go to the UFC FIGHT PASS tab");
        rowsAdapter.add(new ListRow(btnHeader, fightPassBtn));

        // This is the only call that attaches rows to the fragment, so nothing is shown until the
        // archive task finishes, even if events loaded first.
        setAdapter(rowsAdapter);

    }

    private OnItemViewClickedListener getItemViewClicked() {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder,
                                      Row row) {
                // Program items open the details screen, with isEvent false for card items and
                // true for poster items. Any other item, such as the fight pass text row, opens the
                // navigation drawer for users with a package and the package screen otherwise.
                if (item instanceof ProgramModel) {
                    ProgramModel program = (ProgramModel) item;
                    if (itemViewHolder instanceof CardPresenter.ViewHolder) {
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        intent.putExtra("program",program);
                        intent.putExtra("isEvent", false);
                        startActivity(intent);
                    } else if (itemViewHolder instanceof PosterPresenter.ViewHolder){
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        intent.putExtra("program",program);
                        intent.putExtra("isEvent", true);
                        startActivity(intent);
                    }
                }
                else {
                    if (PermissionManager.getDefault().getPackage() != UFCPackage.NONE){
                        ((TVMainActivity)getActivity()).openNavigationDrawer();
                    }
                    else{
                        Intent intent = new Intent(getActivity(), PackageActivity.class);
                        startActivity(intent);
                    }
                }

            }
        };
    }
    class RetrieveEventsFeedTask extends AsyncTask<String, Void, EventsModel> {

        private Exception exception;

        /**
         * Parses only the first URL; any exception is kept in the field and null returned, which
         * loadEventRow ignores.
         */
        protected EventsModel doInBackground(String... urls) {
            EventsModel events = new EventsModel();
            try {
                CommonParser.parse(urls[0], events);
            } catch (Exception e) {
                this.exception = e;
                return null;
            }
            return events;
        }

        protected void onPostExecute(EventsModel feed) {
            loadEventRow(feed);
        }
    }
    class RetrieveArchiveFeedTask extends AsyncTask<String, Void, List<ArchiveModel>> {

        private Exception exception;

        /**
         * Parses each URL into its own model in order; a single failure discards everything parsed
         * so far by returning null.
         */
        protected List<ArchiveModel> doInBackground(String... urls) {
            List<ArchiveModel> archives = new ArrayList<>();
            try {
                for (int i=0; i< urls.length; i++){
                    ArchiveModel archive = new ArchiveModel();
                    CommonParser.parse(urls[i], archive);
                    archives.add(archive);
                }
            } catch (Exception e) {
                this.exception = e;
                return null;
            }
            return archives;
        }

        protected void onPostExecute(List<ArchiveModel> feed) {
            // A failed fetch becomes an empty list so that the fight pass row and setAdapter still
            // run.
            if (feed != null){
                loadArchiveRows(feed);
            }
            else {
                loadArchiveRows(new ArrayList<ArchiveModel>());
            }
            // The spinner is hidden and the flag set only here, so the events task's outcome never
            // gates the loading state.
            progressBar.setVisibility(View.INVISIBLE);
            mIsFinishedLoading = true;
        }
    }
}
