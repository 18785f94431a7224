/*
 * Shows the Fight Pass screen as Leanback rows. A spinner sits over the parent container while a
 * background task parses the Fight Pass feed into a HomeModel. loadRows then builds a featured
 * row, a flattened category row and one card row per menu. A background thread posts to a Handler
 * every ten seconds to move the first featured item to the end of its row. On resume, users with
 * no package who are not VIP see every container child hidden under a purchase splash, which
 * pausing removes.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.tv.activity.EventDetailsActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.FightPassActivity;
import com.garlavo.smartphone.ufc.android.tv.activity.PackageActivity;
import com.garlavo.smartphone.ufc.android.tv.base.CustomRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;
import com.garlavo.smartphone.ufc.android.tv.models.DynamicLeadModel;
import com.garlavo.smartphone.ufc.android.tv.models.HomeModel;
import com.garlavo.smartphone.ufc.android.tv.models.MenuModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.presenter.CardPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.CategoryPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.CustomRowHeaderPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.DynamicLeadPresenter;

import java.util.ArrayList;
import java.util.List;

public class FightPassRowsFragment extends CustomRowsFragment {

    /**
     * Height in pixels for the centred spinner's layout params; the width wraps its content.
     */
    private static final int PROGRESS_BAR_HEIGHT = 300;

    private CardPresenter cardPresenter;
    private CategoryPresenter categoryPresenter;
    private ArrayObjectAdapter rowsAdapter;
    private ArrayList<DynamicLeadModel> mDynamicLeads;
    /**
     * Holds the categories after separateTvCategory flattens them, and is sent whole to
     * FightPassActivity on any category click; setupRows starts it empty rather than null.
     */
    private ArrayList<CategoryModel> categories;
    /**
     * Stays null until the feed loads, which is how onActivityCreated knows whether a rotation
     * thread can be restarted.
     */
    private ArrayObjectAdapter dlListRowAdapter;
    /**
     * This is the parent passed to onCreateView; the spinner wrapper and the splash are added to
     * it directly, outside the fragment's own view.
     */
    private ViewGroup mContainer;
    private View mFightPassSplash;
    private Button mFightPassUpsellBtn;

    ProgressBar progressBar;

    private final String mFightPassFeed = ConfigurationManager.NLConfigurations.getUrl("nl.feed.home")
            + "&dlname=Fight+Pass&playerid=18";

    /**
     * Set only in the feed task's onPostExecute; onResume reads it to decide whether the spinner
     * shows.
     */
    private boolean mIsFinishedLoading = false;

    /**
     * Bound to the looper of the thread that constructs the fragment, so runnables posted by the
     * rotation thread run there.
     */
    private Handler mHandler = new Handler();
    private boolean isDlCycling = true;
    /**
     * The running rotation thread. onDestroy clears it, which ends that thread's loop.
     */
    private volatile Thread mDlThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass rows view is what gets returned, while the spinner and splash live in the
        // parent container.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        RelativeLayout root = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);

        progressBar = new ProgressBar(getActivity());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, PROGRESS_BAR_HEIGHT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(progressParams);
        // Added to the caller's container, not to the returned view, so it overlays the rows until
        // loading ends.
        container.addView(root);
        root.addView(progressBar);
        progressBar.setVisibility(View.VISIBLE);

        mContainer = container;
        // Inflated without attaching; blockFightPass adds it to the container and unblockFightPass
        // removes it.
        mFightPassSplash = inflater.inflate(R.layout.tv_fp_splash, mContainer, false);
        mFightPassUpsellBtn = (Button) mFightPassSplash.findViewById(R.id.fightpass_btn);
        mFightPassUpsellBtn.setBackgroundColor(getResources().getColor(R.color.dark_grey));
        mFightPassUpsellBtn.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.package.purchasebutton"));
        mFightPassUpsellBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PackageActivity.class);
                startActivity(intent);
            }
        });

        // Focus turns the button red with white text, and losing focus restores only the grey
        // background, so the white text colour stays.
        mFightPassUpsellBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    mFightPassUpsellBtn.setBackgroundColor(getResources().getColor(R.color.medium_red));
                    mFightPassUpsellBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mFightPassUpsellBtn.setBackgroundColor(getResources().getColor(R.color.dark_grey));
                }
            }

        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // The wrapper was added to the container rather than to the fragment view, so it has to be
        // removed here or it would outlive the fragment's views.
        mContainer.removeView((View) progressBar.getParent());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clearing the field first makes the loop's identity check fail, and the interrupt cuts
        // short its sleep, so the thread ends soon after.
        Thread dlThread = mDlThread;
        mDlThread = null;
        if (dlThread != null) {
            dlThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The splash comes off while the fragment is paused, and onResume decides again from the
        // current package and VIP status.
        unblockFightPass();
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the feed has loaded, the spinner is hidden; if the task is still running, it is shown
        // again because onPause hid it.
        if (mIsFinishedLoading) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The screen is blocked only when the package is NONE and the account is not VIP; having
        // either one unlocks the rows.
        if (PermissionManager.getDefault().getPackage() == UFCPackage.NONE && !APIManager.getDefault().isVIP()) {
            blockFightPass();
        } else {
            unblockFightPass();
        }
    }

    private void blockFightPass() {

        // Hides every sibling, including the rows and the spinner wrapper, so only the splash that
        // is added next is visible.
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        // onPause removes the splash through unblockFightPass, so each resume adds it to the
        // container at most once.
        mContainer.addView(mFightPassSplash);
        mFightPassSplash.setVisibility(View.VISIBLE);
        mContainer.bringChildToFront(mFightPassSplash);

    }

    private void unblockFightPass() {

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mContainer.getChildAt(i).setVisibility(View.VISIBLE);
        }

        mContainer.removeView(mFightPassSplash);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null rowsAdapter means this instance is being set up for the first time, while a
        // returning instance keeps its rows and skips the listeners, setup and refetch.
        if (rowsAdapter == null) {
            setOnItemViewClickedListener(getItemViewClicked());
            setOnItemViewSelectedListener(getItemViewSelected());
            setupRows();

            // Runs on the shared thread pool rather than AsyncTask's serial executor, so it does
            // not queue behind other tasks.
            new RetrieveFightPassFeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    mFightPassFeed);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            // The same instance comes back after onDestroy stopped its rotation.
            if (dlListRowAdapter != null) {
                startTimerForDL();
            }
        }
    }

    private void setupRows() {
        ListRowPresenter listRowPresenter = new ListRowPresenter();
        listRowPresenter.setHeaderPresenter(new CustomRowHeaderPresenter());
        rowsAdapter = new ArrayObjectAdapter(listRowPresenter);
        categories = new ArrayList<CategoryModel>();
    }

    /**
     * Rows are added in a fixed order: featured, categories, then menus. A null model, as after a
     * parse failure, adds nothing and sets no adapter or rotation.
     */
    private void loadRows(HomeModel _home) {

        ArrayObjectAdapter catRowAdapter = new ArrayObjectAdapter(new CategoryPresenter());

        if (_home != null) {
            // Dynamic Leads
            List<DynamicLeadModel> dynamicLeads = _home.getDynamicLeads();
            dlListRowAdapter = new ArrayObjectAdapter(new DynamicLeadPresenter());
            dlListRowAdapter.addAll(0, dynamicLeads);

            HeaderItem dlHeader = new HeaderItem(0, "Featured");

            rowsAdapter.add(new ListRow(dlHeader, dlListRowAdapter));

            // Category Row
            this.categories = this.separateTvCategory(_home.getCategories());

            for (CategoryModel c : this.categories) {
                catRowAdapter.add(c);
            }

            // The empty title means the category row shows no label.
            HeaderItem header = new HeaderItem(0, "");
            rowsAdapter.add(new ListRow(header, catRowAdapter));

            // Program Card Rows
            ArrayList<MenuModel> menus = _home.getMenus();
            for (MenuModel menu : menus) {

                ArrayObjectAdapter menuRowAdapter = new ArrayObjectAdapter(new CardPresenter());

                // Null entries in a menu's program list are skipped, so the card presenter never
                // binds null.
                ArrayList<ProgramModel> programs = menu.getCategory().getPrograms();
                for (ProgramModel program : programs) {
                    if (program != null)
                        menuRowAdapter.add(program);
                }

                header = new HeaderItem(0, menu.getCategory().getName());

                rowsAdapter.add(new ListRow(header, menuRowAdapter));
            }

            // The adapter is set once, after all rows exist, and rotation then starts over the
            // featured adapter.
            setAdapter(rowsAdapter);

            startTimerForDL();
        }
    }

    /**
     * Flattens one level by putting the subcategories of the features-and-shows category in its
     * place. For example, [A, features-and-shows{B, C}, D] becomes [A, B, C, D].
     */
    private ArrayList<CategoryModel> separateTvCategory(ArrayList<CategoryModel> cats) {
        ArrayList<CategoryModel> updatedCats = new ArrayList<CategoryModel>();

        for (CategoryModel cat : cats) {
            if (cat.getSeoName().equals("features-and-shows")) {
                updatedCats.addAll(cat.getSubCategories());
            } else {
                updatedCats.add(cat);
            }
        }

        return updatedCats;
    }

    private void startTimerForDL() {

        // Allows one rotation thread per instance; onDestroy clears the field so a later start can
        // make a new thread.
        if (mDlThread != null) {
            return;
        }
        mDlThread = new Thread(new Runnable() {
            public void run() {
                // The loop runs only while this thread is still the one stored in the volatile
                // field, so clearing the field in onDestroy stops it.
                while (mDlThread == Thread.currentThread()) {
                    if (isDlCycling) {
                        try {
                            // An interrupt during this ten-second sleep goes to the catch, so that
                            // pass skips the post.
                            Thread.sleep(10000);
                            // The adapter change is posted to the handler's thread instead of
                            // being made on this background thread.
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

    /**
     * Rotates by one by removing the head and appending it, so [A, B, C] becomes [B, C, A]. An
     * empty or missing featured row is left alone.
     */
    private void cycleDynamicLead() {

        if (dlListRowAdapter != null && dlListRowAdapter.size() > 0) {
            DynamicLeadModel firstDL = (DynamicLeadModel) dlListRowAdapter.get(0);
            dlListRowAdapter.removeItems(0, 1);
            dlListRowAdapter.add(firstDL);
        }

    }

    private OnItemViewSelectedListener getItemViewSelected() {
        return new OnItemViewSelectedListener() {

            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder,
                                       Row row) {

            }
        };
    }

    /**
     * Routes a click by the item's type: program cards, category cards and featured items each
     * lead to a different screen.
     */
    protected OnItemViewClickedListener getItemViewClicked() {
        return new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {

                if (item instanceof ProgramModel) {
                    ProgramModel program = (ProgramModel) item;

                    // A program opens details, with isEvent false, only when it is shown through
                    // the card presenter's view holder.
                    if (itemViewHolder instanceof CardPresenter.ViewHolder) {
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        intent.putExtra("program", program);
                        intent.putExtra("isEvent", false);
                        startActivity(intent);
                    }
                } else if (item instanceof CategoryModel) {

                    CategoryModel category = (CategoryModel) item;

                    Intent intent = new Intent(getActivity(), FightPassActivity.class);
                    intent.putExtra("category", category);
                    intent.putExtra("categories", categories);
                    startActivity(intent);
                } else if (item instanceof DynamicLeadModel) {

                    DynamicLeadModel dynamicLead = (DynamicLeadModel) item;

                    // A featured item that carries a program opens details directly as an event;
                    // otherwise its link decides what happens.
                    if (dynamicLead.getProgram() != null) {
                        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
                        intent.putExtra("program", dynamicLead.getProgram());
                        intent.putExtra("isEvent", true);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(dynamicLead.getLink())) {

                        // Links are matched by substring. game or video fetches a program and
                        // category fetches a category. The first test wins, and any other link
                        // does nothing.
                        if (dynamicLead.getLink().contains("game") || dynamicLead.getLink().contains("video")) {

                            new RetrieveProgramFromDLTask().executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, new DynamicLeadModel[]{dynamicLead});
                        } else if (dynamicLead.getLink().contains("category")) {
                            new RetrieveCategoryFromDLTask().executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, new DynamicLeadModel[]{dynamicLead});
                        }

                    }

                }
            }
        };
    }

    /**
     * Parses the feed off the main thread; any exception turns the model into null, which loadRows
     * treats as nothing to show.
     */
    class RetrieveFightPassFeedTask extends AsyncTask<String, Void, HomeModel> {
        private Exception exception;

        protected HomeModel doInBackground(String... urls) {

            HomeModel home = new HomeModel();
            try {
                CommonParser.parse(urls[0], home);
            } catch (Exception e) {
                exception = e;
                home = null;
            }
            return home;
        }

        protected void onPostExecute(HomeModel home) {
            // Loading counts as finished even when parsing failed, so the spinner is hidden either
            // way.
            loadRows(home);
            mIsFinishedLoading = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
