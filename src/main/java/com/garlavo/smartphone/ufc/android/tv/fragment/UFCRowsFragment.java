/*
 * Builds the home browse screen from a feed. On first creation it fetches the home feed off the
 * main thread. loadRows then turns the result into a "Featured" row of dynamic leads followed by
 * one row per menu, and starts a background thread that every 10 seconds posts a rotation of the
 * featured row to the handler. A loading spinner sits in an overlay added to the container until
 * the feed task completes. Clicks either open the event details screen directly or resolve a
 * dynamic lead's link through further background tasks. mDlThread is the handle shared by the
 * rotation thread and onDestroy, which stops the thread by clearing it.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.tv.activity.EventDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.base.CustomRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.models.DynamicLeadModel;
import com.garlavo.smartphone.ufc.android.tv.models.HomeModel;
import com.garlavo.smartphone.ufc.android.tv.models.MenuModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.presenter.CardPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.CustomRowHeaderPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.DynamicLeadPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.PosterPresenter;

import java.util.ArrayList;
import java.util.List;

public class UFCRowsFragment extends CustomRowsFragment {
    /**
     * Fixed height in pixels for the spinner's layout; its width wraps the content.
     */
    private static final int PROGRESS_BAR_HEIGHT = 300;
    /**
     * Top-level adapter of all rows. It stays null until the first successful feed load, so
     * onActivityCreated and onPostExecute use it as the "already loaded" marker.
     */
    private ArrayObjectAdapter rowsAdapter;
    /**
     * Adapter of the Featured row, kept so cycleDynamicLead can reorder its items in place.
     */
    private ArrayObjectAdapter dlListRowAdapter;
    /**
     * Set once the feed task has completed, whether it succeeded or failed; onResume reads it to
     * decide whether the spinner should show again.
     */
    private boolean mIsFinishedLoading = false;
    /**
     * Carries rotation steps from the timer thread to the looper this handler was created on,
     * where the adapter is changed.
     */
    private Handler mHandler = new Handler();
    /**
     * Read by the rotation loop on each pass; when false, the loop neither sleeps nor posts.
     */
    private boolean isDlCycling = true;
    /**
     * The running rotation thread. onDestroy clears it, which ends that thread's loop.
     */
    private volatile Thread mDlThread;

    ProgressBar progressBar;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // full-size overlay holding the loading indicator
        RelativeLayout overlay = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(params);

        progressBar = new ProgressBar(getActivity());
        RelativeLayout.LayoutParams progressParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        PROGRESS_BAR_HEIGHT);
        // The indicator is centered in the overlay.
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(progressParams);
        // The overlay goes into the container, not into the returned view, so it is not removed
        // along with the fragment's view and onDestroyView has to remove it explicitly.
        container.addView(overlay);
        overlay.addView(progressBar);
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null adapter means first creation: wire the listeners and fetch the feed. A non-null
        // adapter means the rows already exist, so only the spinner state and the rotation are
        // restored.
        if (rowsAdapter == null) {
            setOnItemViewClickedListener(getItemViewClicked());
            setOnItemViewSelectedListener(getItemViewSelected());
            String feedUrl =
                    ConfigurationManager.NLConfigurations.getUrl("nl.feed.home");

            // Runs on the thread pool rather than the default serial executor, so it does not
            // queue behind other AsyncTasks.
            new RetrieveMenuFeedTask()
                    .executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, feedUrl);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            // The same instance comes back after onDestroy stopped its rotation.
            startTimerForDL();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, the spinner reappears only if the feed is still loading.
        if (mIsFinishedLoading) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        // The spinner's parent is the overlay created in onCreateView. Removing it from the
        // container stops overlays from piling up, because onCreateView adds a new one each time
        // the view is recreated.
        View overlay = (View) progressBar.getParent();
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clearing the field first makes the loop condition fail. The interrupt wakes the thread
        // from its 10-second sleep so it sees that at once. Rotations already posted are then
        // dropped from the handler.
        Thread dlThread = mDlThread;
        mDlThread = null;
        if (dlThread != null) {
            dlThread.interrupt();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadRows(HomeModel homeModel) {

        List<DynamicLeadModel> dynamicLeads = homeModel.getDynamicLeads();
        List<MenuModel> menus = homeModel.getMenus();

        ListRowPresenter listRowPresenter = new ListRowPresenter();
        listRowPresenter.setHeaderPresenter(new CustomRowHeaderPresenter());
        rowsAdapter = new ArrayObjectAdapter(listRowPresenter);

        // 0) add dl row
        dlListRowAdapter = new ArrayObjectAdapter(new DynamicLeadPresenter());
        // Leads are inserted in feed order, and rotation always moves the item at index 0 to the
        // end.
        dlListRowAdapter.addAll(0, dynamicLeads);
        HeaderItem dlHeaderItem = new HeaderItem(0, "Featured");
        ListRow dlListRow = new ListRow(dlHeaderItem, dlListRowAdapter);
        rowsAdapter.add(dlListRow);

        // 1) rows based off menu items
        for (int i = 0; i < menus.size(); i++) {
            MenuModel currMenu = menus.get(i);
            ArrayList<ProgramModel> programs = currMenu.getCategory().getPrograms();
            ArrayObjectAdapter listRowAdapter;
            // A category with no style gets card items, and any style value gets poster items. The
            // click handler later tells these apart by view holder type to set isEvent.
            if (TextUtils.isEmpty(currMenu.getCategory().getStyle())) {
                listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
            } else {
                listRowAdapter = new ArrayObjectAdapter(new PosterPresenter());
            }
            for (int j = 0; j < programs.size(); j++) {
                listRowAdapter.add(programs.get(j));
            }

            HeaderItem header = new HeaderItem(i, menus.get(i).getName());
            rowsAdapter.add(new ListRow(header, listRowAdapter));
        }

        setAdapter(rowsAdapter);

        // Rotation starts only once the adapter exists, so cycleDynamicLead has items to move.
        startTimerForDL();
    }

    private void startTimerForDL() {
        // Returning early keeps at most one rotation thread running while mDlThread is set.
        if (mDlThread != null) {
            return;
        }
        mDlThread = new Thread(new Runnable() {
            public void run() {
                // The thread keeps looping only while it is still the registered one; onDestroy
                // setting the field to null ends it.
                while (mDlThread == Thread.currentThread()) {
                    if (isDlCycling) {
                        try {
                            Thread.sleep(10000);
                            // Checked again after the sleep, so a thread stopped during the wait
                            // posts no further rotation.
                            if (mDlThread != Thread.currentThread()) {
                                break;
                            }
                            // The adapter is changed only inside the posted runnable, on the
                            // handler's thread, and never on this worker thread.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    cycleDynamicLead();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        mDlThread.start();
    }

    private void cycleDynamicLead() {
        // Rotates the Featured row by one: with leads [A, B, C], the first is removed and re-added
        // at the end, giving [B, C, A]. An empty or absent adapter is left alone.
        if (dlListRowAdapter != null && dlListRowAdapter.size() > 0) {
            DynamicLeadModel firstDl = (DynamicLeadModel) dlListRowAdapter.get(0);
            dlListRowAdapter.removeItems(0, 1);
            dlListRowAdapter.add(firstDl);
        }
    }

    private OnItemViewSelectedListener getItemViewSelected() {
        return new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(
                    Presenter.ViewHolder itemViewHolder,
                    Object item,
                    RowPresenter.ViewHolder rowViewHolder,
                    Row row) {

            }
        };
    }

    private OnItemViewClickedListener getItemViewClicked() {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(
                    Presenter.ViewHolder itemViewHolder,
                    Object item,
                    RowPresenter.ViewHolder rowViewHolder,
                    Row row) {
                // Program items open the details screen. The presenter that drew the item decides
                // isEvent: false for cards, true for posters.
                if (item instanceof ProgramModel) {
                    ProgramModel clickedProgramModel = (ProgramModel) item;
                    if (itemViewHolder instanceof CardPresenter.ViewHolder) {
                        Intent i =
                                new Intent(getActivity(), EventDetailsActivity.class);
                        i.putExtra("program", clickedProgramModel);
                        i.putExtra("isEvent", false);
                        startActivity(i);
                    } else if (itemViewHolder instanceof PosterPresenter.ViewHolder) {
                        Intent i =
                                new Intent(getActivity(), EventDetailsActivity.class);
                        i.putExtra("program", clickedProgramModel);
                        i.putExtra("isEvent", true);
                        startActivity(i);
                    }
                } else if (item instanceof DynamicLeadModel) {
                    DynamicLeadModel clickedDL = (DynamicLeadModel) item;
                    // A lead with an attached program opens it as an event. Leads with neither a
                    // program nor a link do nothing.
                    if (clickedDL.getProgram() != null) {
                        Intent i =
                                new Intent(getActivity(), EventDetailsActivity.class);
                        i.putExtra("program", clickedDL.getProgram());
                        i.putExtra("isEvent", true);
                        startActivity(i);

                    } else if (!TextUtils.isEmpty(clickedDL.getLink())) {
                        // The link checks run in order, so a link containing both "video" and
                        // "category" goes to the program task. A link matching none of the three
                        // words does nothing.
                        if (clickedDL.getLink().contains("game")
                                || clickedDL.getLink().contains("video")) {
                            new RetrieveProgramFromDLTask()
                                    .executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, clickedDL);
                        } else if (clickedDL.getLink().contains("category")) {
                            new RetrieveCategoryFromDLTask()
                                    .executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR, clickedDL);
                        }
                    }
                }
            }
        };
    }

    class RetrieveMenuFeedTask extends AsyncTask<String, Void, HomeModel> {

        /**
         * Holds the parse failure. doInBackground returns null in that case, and onPostExecute
         * treats null as an unavailable feed.
         */
        private Exception exception;

        protected HomeModel doInBackground(String... urls) {
            try {
                // Only the first URL is parsed, into a fresh HomeModel.
                return CommonParser.parse(urls[0], new HomeModel());
            } catch (Exception e) {
                this.exception = e;
                return null;
            }
        }

        protected void onPostExecute(HomeModel homeModel) {
            // Rows are built only from a non-null result while no adapter exists yet. In any other
            // case, if the fragment is still attached, the user is told the app is unavailable and
            // the host activity is finished.
            if (rowsAdapter == null && homeModel != null) {
                loadRows(homeModel);
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), "The app is currently unavailable",
                        Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
            // Runs in every branch, so the spinner is hidden and mIsFinishedLoading is set even
            // after a failure.
            progressBar.setVisibility(View.INVISIBLE);
            mIsFinishedLoading = true;
        }
    }

}
