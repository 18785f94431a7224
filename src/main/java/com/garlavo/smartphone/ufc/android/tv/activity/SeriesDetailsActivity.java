/*
 * Shows a detail screen for the category passed in the launching intent under "category" by
 * chaining background tasks: the category feed is parsed again, its first program is fetched in
 * detail, the poster bitmap is downloaded, and only then are the details row and the videos row
 * added to the shared adapter. The fields updatedCategory, program and mUrl are written by earlier
 * steps in that chain and read by later ones, so the order of the tasks matters. The watch action
 * turns a publish point into a stream URL on a worker thread and then opens the player, while the
 * buy action opens the package screen. A one-shot timer separately sets the window background from
 * the poster URL.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaProgramParams;
import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.services.NLSException;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.IabManager;
import com.garlavo.smartphone.ufc.android.tv.ImageUtil;
import com.garlavo.smartphone.ufc.android.tv.PicassoBackgroundManagerTarget;
import com.garlavo.smartphone.ufc.android.tv.fragment.SeriesDetailsFragment;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.player.UFCMediaRequest;
import com.garlavo.smartphone.ufc.android.tv.player.UFCPublishPointRequest;
import com.garlavo.smartphone.ufc.android.tv.player.UFCVideoManager;
import com.garlavo.smartphone.ufc.android.tv.presenter.CardPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.SeriesPresenter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SeriesDetailsActivity extends AbstractLeanbackActivity {

    public static final String TAG = "SeriesDetailsActivity";

    /**
     * Created on the main thread while the activity is constructed, so the runnables the
     * background timer posts run on the UI thread, where Picasso and BackgroundManager are called.
     */
    private final Handler mHandler = new Handler();

    SeriesDetailsFragment mSeriesFragment;
    private ArrayObjectAdapter mAdapter;
    private ArrayObjectAdapter mRelatedVideosAdapter;
    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;
    private Uri mBackgroundURI;
    private String mUrl;
    private Drawable mDefaultBackground;
    private Target mBackgroundTarget;
    private Bitmap mBitmap;
    private CategoryModel updatedCategory;
    /**
     * Detailed version of the category's first program, set by RetrieveDetailedProgramTask. It is
     * read when building the details row, on the watch action and for tracking in playVideo, so
     * those paths depend on that task having finished.
     */
    private ProgramModel program;
    private CategoryModel category;

    // Constants
    static final int ACTION_BLACKOUT = 0;
    static final int ACTION_WATCH = 1;
    static final int ACTION_BUY = 2;
    static final int ACTION_FIGHTER = 3;

    private DetailsOverviewRow mGameDetailsRow;
    /**
     * Publish point of the request being played, kept so playVideo can add its cast JSON to the
     * tracking params after RetrievePPTTask returns.
     */
    private UFCPublishPointRequest mPpt;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentView(R.layout.tv_series_details);

        final BackgroundManager backgroundManager = BackgroundManager.getInstance(this);
        backgroundManager.attach(getWindow());
        // The target wraps the manager attached to this window, so images Picasso loads into it
        // become this screen's background.
        mBackgroundTarget = new PicassoBackgroundManagerTarget(backgroundManager);

        mMetrics = new DisplayMetrics();
        // The display size is read once here and used later to resize the background image to the
        // full screen.
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        // The timer fires once after 800 ms and reads mUrl only then; if the task chain has not
        // set mUrl by that moment, the background stays as it is.
        startBackgroundTimer();
        mDefaultBackground = getResources().getDrawable(R.drawable.tv_main_bg);

        mSeriesFragment = (SeriesDetailsFragment) getFragmentManager()
                .findFragmentById(R.id.series_details_fragment);

        category = (CategoryModel) getIntent().getSerializableExtra("category");
        // The adapter must be on the fragment before any task adds rows; it stays empty until
        // RetrieveBitmapTask finishes.
        initAdapter();
        // Starts the chain: category feed, then detailed first program, then poster bitmap, each
        // launched from the previous task's onPostExecute.
        new RetrieveCategoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, category);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Finishing and relaunching with the same intent runs the whole load chain again, so
        // coming back to this screen shows freshly fetched data.
        finish();
        startActivity(getIntent());
    }

    private void initComponents(final CategoryModel newCat) {
        updatedCategory = newCat;

        // Only the first program is fetched in detail. With a null or empty program list no details
        // row or video row is ever added.
        if (updatedCategory.getPrograms() != null && !updatedCategory.getPrograms().isEmpty()) {
            new RetrieveDetailedProgramTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    updatedCategory.getPrograms().get(0));
        }
    }

    private void initAdapter() {
        ClassPresenterSelector ps = new ClassPresenterSelector();
        // Rows are presented by their class: the details row by a SeriesPresenter-based overview
        // presenter, the videos row by a plain list row presenter.
        ps.addClassPresenter(DetailsOverviewRow.class, createDetailsPresenter());
        ps.addClassPresenter(ListRow.class, new ListRowPresenter());

        mAdapter = new ArrayObjectAdapter(ps);
        mSeriesFragment.setAdapter(mAdapter);
    }

    private DetailsOverviewRowPresenter createDetailsPresenter() {
        DetailsOverviewRowPresenter dorPresenter = new DetailsOverviewRowPresenter(
                new SeriesPresenter());

        dorPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Only watch and buy have handlers; the blackout action matches neither branch, so
                // clicking it does nothing.
                if (action.getId() == ACTION_WATCH) {

                    UFCMediaRequest request = UFCVideoManager
                            .getDefault()
                            .createGameMediaRequest(
                                    program,
                                    program.generatePPT(SeriesDetailsActivity.this.getBaseContext()),
                                    false);

                    openFullScreenPlayer(request);
                } else if (action.getId() == ACTION_BUY) {
                    Intent packageIntent = new Intent(getBaseContext(), PackageActivity.class);
                    startActivity(packageIntent);
                    Toast.makeText(getBaseContext(),
                            "Access this content with a UFC FIGHT PASS subscription",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        return dorPresenter;
    }

    private void initGamePoster() {
        mUrl = updatedCategory.getImageURL();
        // When the category's parent has style "league", the parent's image replaces the
        // category's own as poster and background.
        if (updatedCategory.getParent() != null
                && updatedCategory.getParent().getStyle().equals("league")) {
            mUrl = updatedCategory.getParent().getImageURL();
        }

        // Uri.parse takes any text, so a malformed URL does not stop the poster chain; a null one
        // leaves no URI.
        mBackgroundURI = mUrl == null ? null : Uri.parse(mUrl);
        // A null mUrl makes new URL throw MalformedURLException, an IOException, so the task
        // yields a null bitmap and the rows are still added.
        new RetrieveBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
    }

    private DetailsOverviewRow buildSeriesDetailsRow() {
        final DetailsOverviewRow row = new DetailsOverviewRow(updatedCategory);

        // Cases are checked in order. A denied program gets only the blackout action, even if it
        // also lacks access. A program without access gets buy only while the user holds no
        // package (UFCPackage.NONE); with any package it falls through to watch.
        if (program.isDeny()) {
            row.addAction(new Action(
                    ACTION_BLACKOUT,
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.blackout"), ""));
        } else if (program.isNoAccess() && IabManager.getDefault().getPackage() == UFCPackage.NONE) {
            row.addAction(new Action(ACTION_BUY,
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.buy"), ""));
        } else {
            row.addAction(new Action(ACTION_WATCH, ConfigurationManager.NLConfigurations.NLLocalization
                    .getString("nl.ui.actionrow.watch"), ""));
        }
        return row;
    }

    /*
     * Load videos in adapter as program cards
     */
    private void addSeriesVideosRow(List<ProgramModel> relatedVideos) {
        HeaderItem header = new HeaderItem(0, "Videos");
        mRelatedVideosAdapter = new ArrayObjectAdapter(new CardPresenter());
        ListRow relatedRow = new ListRow(header, mRelatedVideosAdapter);
        // The row is added before it is filled and removed again if no non-null program went in,
        // so a list holding only nulls leaves no empty Videos row.
        mAdapter.add(relatedRow);

        for (ProgramModel relatedVideo : relatedVideos) {
            if (relatedVideo != null) {
                mRelatedVideosAdapter.add(relatedVideo);
            }
        }

        if (mRelatedVideosAdapter.size() == 0) {
            mAdapter.remove(relatedRow);
        }
    }

    private void startBackgroundTimer() {
        // Cancelling the old timer leaves at most one pending background update.
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), 800);
    }

    @Override
    protected void updateBackground(URI uri) {
        Log.d(TAG, "uri" + uri);
        Log.d(TAG, "metrics" + mMetrics.toString());
        // Scales the image to the full display size, applies the ImageUtil transform, and shows
        // the default background if loading fails.
        Picasso.with(this).load(uri.toString()).resize(mMetrics.widthPixels, mMetrics.heightPixels)
                .transform(new ImageUtil(this)).error(mDefaultBackground).into(mBackgroundTarget);
    }

    protected void updateBackground(Drawable drawable) {
        BackgroundManager.getInstance(this).setDrawable(drawable);
    }

    protected void clearBackground() {
        BackgroundManager.getInstance(this).setDrawable(mDefaultBackground);
    }

    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // URI.create rejects some text that Uri.parse accepted in initGamePoster,
                    // hence the catch below.
                    if (!TextUtils.isEmpty(mUrl)) {
                        try {
                            updateBackground(URI.create(mUrl));
                        } catch (IllegalArgumentException e) {
                            // A malformed URL leaves the background unchanged.
                        }
                    }
                }
            });

        }
    }

    public void openFullScreenPlayer(UFCMediaRequest mediaRequest) {
        // The stream URL is fetched off the main thread; playback starts only in
        // RetrievePPTTask.onPostExecute.
        mPpt = mediaRequest.getPublishPoint();
        new RetrievePPTTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPpt);
    }

    private void playVideo(String url) {
        final MediaRequest mediaRequest = new MediaRequest(url);
        NLTrackingMediaProgramParams params = new NLTrackingMediaProgramParams();
        // The program id goes to tracking as a decimal string, for example id 42 becomes "42".
        params.setId(Integer.toString(program.getId())).setName(program.getName())
                .setPublishPoint(mPpt.getCastPPTJSONObj());
        // Tracking is attached to the media request before the player activity receives it.
        NLTracking.getInstance().initMediaRequest(mediaRequest, params);
        PlayerActivity.newInstance(this, mediaRequest, program);
    }

    class RetrieveBitmapTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... src) {
            Bitmap bitmap = null;
            try {
                // src[0] is the mUrl chosen in initGamePoster.
                URL url = new URL(src[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream gives null for data that is not a decodable image, and that null is
                // passed on to the row as its image.
                bitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // Runs on the UI thread once both the category and the program are set; the details
            // row is added first so it sits above the Videos row.
            mGameDetailsRow = buildSeriesDetailsRow();
            mGameDetailsRow.setImageBitmap(SeriesDetailsActivity.this, image);
            mAdapter.add(mGameDetailsRow);

            // Get related videos
            if (updatedCategory.getPrograms() != null) {
                addSeriesVideosRow(updatedCategory.getPrograms());
            }
        }
    }

    public class RetrieveDetailedProgramTask extends AsyncTask<ProgramModel, Integer, ProgramModel> {
        /**
         * Filled in place by the parser and returned even when parsing fails, so onPostExecute
         * always receives a non-null object, possibly with default fields.
         */
        ProgramModel detailedProgram = new ProgramModel();

        @Override
        protected ProgramModel doInBackground(ProgramModel... programId) {
            ProgramModel prog = programId[0];
            try {
                CommonParser.parse(prog.getProgramURL(), detailedProgram);
            } catch (ConnectionException | ParserException | NotFoundException e) {
                e.printStackTrace();
            }

            return detailedProgram;
        }

        @Override
        protected void onPostExecute(ProgramModel detailed) {
            if (detailed != null) {
                // program is replaced before initGamePoster runs because buildSeriesDetailsRow
                // reads it later in the chain.
                program = detailed;
            }
            initGamePoster();
        }
    }

    class RetrievePPTTask extends AsyncTask<UFCPublishPointRequest, Void, String> {
        @Override
        protected String doInBackground(UFCPublishPointRequest... ppt) {
            String url = null;
            try {
                url = APIManager.getDefault().getPPT(ppt[0]);
            } catch (NLSException e) {
            }
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            // Any NLSException from getPPT leaves url null, which shows the unavailable toast
            // instead of starting playback.
            if (url == null) {
                Toast.makeText(SeriesDetailsActivity.this, "The stream is currently unavailable",
                        Toast.LENGTH_LONG).show();
            } else {
                playVideo(url);
            }
        }
    }

    /**
     * This subclass is used for executing the background retrieving of the
     * category object from feeds
     */
    private class RetrieveCategoryTask extends AsyncTask<CategoryModel, Integer, CategoryModel> {

        @Override
        protected CategoryModel doInBackground(CategoryModel... category) {
            CategoryModel oldCat = category[0];
            // Parsed into a fresh object; on any of the three failures it is returned partly or
            // wholly unfilled rather than null.
            CategoryModel newCat = new CategoryModel();
            try {
                CommonParser.parse(oldCat.getFeedURL(), newCat);
            } catch (ConnectionException e) {
                e.printStackTrace();
            } catch (ParserException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
            }
            if (oldCat.getParent() != null) {
                // The parent is copied from the intent's category so initGamePoster can still
                // check its style.
                newCat.setParent(oldCat.getParent());
            }
            return newCat;
        }

        @Override
        protected void onPostExecute(CategoryModel newCategory) {
            // The check always passes, since doInBackground returns a new object in every case.
            if (newCategory != null) {
                initComponents(newCategory);
            }
        }
    }
}
