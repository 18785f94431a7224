/*
 * Builds a TV details screen for one program. It reads the program from the launching intent,
 * refreshes it from its detail URL, then fills a Leanback details fragment with an action row, a
 * poster and a row of related or series videos. The work runs as a chain of AsyncTasks whose
 * onPostExecute steps follow each other: detailed program, then initComponents, then an optional
 * fight-card fetch, then the poster bitmap, which adds the details row and starts the
 * related-videos fetch or adds the category row. The steps share mProgram, mGameDetailsRow,
 * mAdapter and mUrl, so initComponents must create the adapter, row and poster URL before any
 * later task reads them. The watch action fetches a publish point in the background and hands the
 * response to ExoPlaybackOverlayActivity or PlayerActivity, while buy actions pass a pay-per-view
 * SKU to setIab.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.DeviceManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.IabManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;
import com.garlavo.smartphone.ufc.android.core.bean.ProductModel;
import com.garlavo.smartphone.ufc.android.core.iap.IabException;
import com.garlavo.smartphone.ufc.android.tv.ImageUtil;
import com.garlavo.smartphone.ufc.android.tv.PicassoBackgroundManagerTarget;
import com.garlavo.smartphone.ufc.android.tv.exo.ExoPlaybackOverlayActivity;
import com.garlavo.smartphone.ufc.android.tv.fightcard.FightCard;
import com.garlavo.smartphone.ufc.android.tv.fightcard.FightCardParser;
import com.garlavo.smartphone.ufc.android.tv.fragment.EventDetailsFragment;
import com.garlavo.smartphone.ufc.android.tv.models.CategoryModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.models.RelatedVideoModel;
import com.garlavo.smartphone.ufc.android.tv.player.UFCMediaRequest;
import com.garlavo.smartphone.ufc.android.tv.player.UFCPublishPointRequest;
import com.garlavo.smartphone.ufc.android.tv.player.UFCVideoManager;
import com.garlavo.smartphone.ufc.android.tv.presenter.CardPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.EventDetailsPresenter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EventDetailsActivity extends PurchaseLeanbackActivity {

    /**
     * Tag used by the Log.d calls in updateBackground.
     */
    public static final String TAG = "GameDetailsActivity";
    static final int ACTION_WATCH4K = 9;
    /**
     * Action ids are matched against Action.getId() in the click listener of
     * createDetailsPresenter; ACTION_NONE has no branch there, so clicking an "upcoming" action
     * does nothing.
     */
    static final int ACTION_NONE = 0;
    static final int ACTION_WATCH = 1;
    static final int ACTION_BUY = 2;
    static final int ACTION_FIGHTER = 3;
    static final int ACTION_BUY_SD = 5;
    static final int ACTION_BUY_HD = 6;
    static final int ACTION_BLACKOUT = 7;
    static final int ACTION_BUY_4K = 8;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * posted runnables run on the UI thread; UpdateBackgroundTask relies on this to leave the
     * Timer thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Starts as the intent's program and is replaced in RetrieveDetailedProgramTask.onPostExecute
     * by the fetched detail; every later step reads the replaced value.
     */
    private ProgramModel mProgram;
    private DisplayMetrics mMetrics;
    private Drawable mDefaultBackground;
    private URI mBackgroundURI;
    /**
     * One-shot timer; startBackgroundTimer cancels any earlier one before scheduling again.
     */
    private Timer mBackgroundTimer;
    private Target mBackgroundTarget;

    /**
     * Captured in onResume before the detail fetch and read by UpdateBackgroundTask when the timer
     * fires.
     */
    private String mThumbnailUrl;

    private DetailsOverviewRow mGameDetailsRow;
    /**
     * Stays null until RetrieveFightCardTask gets a non-empty list; it is the list sent to
     * FightCardActivity by the fight-card action.
     */
    private ArrayList<FightCard> mFightCards;
    /**
     * Poster URL for events or thumbnail URL otherwise, set by initGamePoster and downloaded by
     * RetrieveBitmapTask.
     */
    private String mUrl;
    /**
     * Non-null only when the program came from the "program" extra with a category holding at
     * least one program; it decides between the series row and the related-videos fetch.
     */
    private CategoryModel mCategory;
    private ArrayObjectAdapter mSeriesVideosAdapter;
    private boolean hasAccessHDPPV;
    private ArrayObjectAdapter mAdapter;
    /**
     * Publish point of the last watch request, kept so playVideo can pass its cast JSON to
     * tracking after RetrievePPTTask completes.
     */
    private UFCPublishPointRequest mPpt;
    /**
     * True only when the "isEvent" extra is true and no "programDetailed" extra is present; it
     * selects the poster URL and the fight-card fetch.
     */
    private boolean isEvent;

    EventDetailsFragment mEventFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout holds the event_details_fragment looked up at the end of this method.
        setContentView(R.layout.tv_event_details);

        // The BackgroundManager is attached to the window before any drawable is set on it, both
        // here through the Picasso target and in the updateBackground and clearBackground helpers.
        BackgroundManager backgroundManager = BackgroundManager.getInstance(this);
        backgroundManager.attach(getWindow());
        // Picasso delivers the loaded background bitmap into this target, which wraps the attached
        // BackgroundManager.
        mBackgroundTarget = new PicassoBackgroundManagerTarget(backgroundManager);
        mDefaultBackground = getResources().getDrawable(R.drawable.tv_main_bg);

        mMetrics = new DisplayMetrics();
        // Screen size in pixels, used by updateBackground to resize the background image to fill
        // the display.
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        // Schedules the thumbnail background to be applied 800 ms from now.
        startBackgroundTimer();

        // Keeps the details fragment so initAdapter can hand it the row adapter.
        mEventFragment = (EventDetailsFragment) getFragmentManager().findFragmentById(R.id.event_details_fragment);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The "programDetailed" extra takes precedence; in that case isEvent is forced to false
        // and the category is not read, so mCategory keeps whatever it held.
        if (getIntent().getSerializableExtra("programDetailed") != null) {
            mProgram = (ProgramModel) getIntent().getSerializableExtra("programDetailed");
            isEvent = false;
        } else {
            mProgram = (ProgramModel) getIntent().getSerializableExtra("program");
            // The extra is read as a Serializable and cast to Boolean; when absent the screen is
            // treated as a non-event.
            if (getIntent().getSerializableExtra("isEvent") != null) {
                isEvent = (Boolean) getIntent().getSerializableExtra("isEvent");
            } else {
                isEvent = false;
            }

            // The category is kept only when it has a non-empty program list; otherwise related
            // videos are fetched later instead.
            if (mProgram.getCategory() != null && mProgram.getCategory().getPrograms() != null &&
                        !mProgram.getCategory().getPrograms().isEmpty()) {
                mCategory = mProgram.getCategory();
            }
        }

        // The thumbnail is taken from the intent's program, not the detailed one, because the
        // detail fetch below has not run yet.
        mThumbnailUrl = mProgram.getProgramThumbnailURL();
        ProgramModel[] programModels = {mProgram};
        // The detail fetch runs off the main thread and its onPostExecute calls initComponents, so
        // the whole screen is rebuilt after each resume.
        new RetrieveDetailedProgramTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programModels);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Finishes this instance and relaunches the same intent, so coming back from another
        // screen, such as the player or a purchase, rebuilds everything from the extras with
        // freshly computed actions.
        finish();
        startActivity(getIntent());
    }

    private void initComponents() {
        initIabHelper();
        initAdapter();
        // The row must exist before the tasks started below run, because RetrieveFightCardTask
        // adds an action to it and RetrieveBitmapTask sets its image and adds it to the adapter;
        // initGamePoster must also run first to set mUrl.
        mGameDetailsRow = buildEventDetailsRow();
        initGamePoster();
        // For events the bitmap task is started only after the fight-card fetch finishes, so the
        // fight-card action is on the row before the row is shown.
        if (isEvent) {
            // retrieve FightCard data and create Bitmap
            ProgramModel[] programModels = {mProgram};
            new RetrieveFightCardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programModels);
        } else {
            // create Bitmap from thumbUrl
            new RetrieveBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
        }
    }

    /**
     * The ArrayAdapter to hold Sections of {@link ListRow}'s.
     */
    private void initAdapter() {

        // Maps each row class to a presenter so one adapter can hold the details row and the
        // ListRows of videos.
        ClassPresenterSelector ps = new ClassPresenterSelector();
        // set rows to use our new types, we can also use default types as well
        ps.addClassPresenter(DetailsOverviewRow.class, createDetailsPresenter());
        ps.addClassPresenter(ListRow.class, new ListRowPresenter());
        mAdapter = new ArrayObjectAdapter(ps);
        // Rows added to mAdapter later by the tasks appear in the fragment as they are added.
        mEventFragment.setAdapter(mAdapter);
    }

    /**
     * Presenter to use with the initial row.
     * <p>
     * We set it to use with our custom {@link EventDetailsPresenter}
     * <p>
     * We also set {@link OnActionClickedListener} to handle user clicks.
     */
    private DetailsOverviewRowPresenter createDetailsPresenter() {

        // EventDetailsPresenter draws the description area inside the standard details overview
        // layout.
        DetailsOverviewRowPresenter dorPresenter = new DetailsOverviewRowPresenter(
                new EventDetailsPresenter(this));
        dorPresenter.setOnActionClickedListener(new OnActionClickedListener() {
            @Override
            public void onActionClicked(Action action) {
                // Watch builds a publish-point request from the current mProgram; playback
                // continues asynchronously in openFullScreenPlayer.
                if (action.getId() == ACTION_WATCH) {
                    UFCPublishPointRequest pptRequest = mProgram.generatePPT(getBaseContext());
                    // The high-resolution flag, and the DRM flag for DRM programs, are set only
                    // when canWatch4kOnExoplayer passes; playVideo checks the same method again to
                    // pick the player.
                    if (canWatch4kOnExoplayer()) {
                        pptRequest.setHr(true);
                        if(mProgram.isDrm())
                            pptRequest.setDrm(true);
                    }
                    // The final argument is passed as false to createGameMediaRequest.
                    final UFCMediaRequest request = UFCVideoManager.getDefault().createGameMediaRequest(mProgram, pptRequest, false);
                    openFullScreenPlayer(request);
                } else if (action.getId() == ACTION_FIGHTER) {
                    // mFightCards is non-null here, since this action is only added once a
                    // non-empty fight-card list was stored.
                    Intent intent = new Intent(getBaseContext(), FightCardActivity.class);
                    intent.putExtra("fightcard", mFightCards);
                    intent.putExtra("program", mProgram);
                    startActivity(intent);
                } else if (action.getId() == ACTION_BUY) {
                    // Opens the package screen and shows a toast about the subscription at the
                    // same time.
                    Intent intent = new Intent(getBaseContext(), PackageActivity.class);
                    startActivity(intent);
                    Toast.makeText(getBaseContext(), "Access this content with a UFC FIGHT PASS subscription", Toast.LENGTH_LONG).show();
                } else if (action.getId() == ACTION_BUY_HD) {
                    // The first purchase's SKU decides between the Glory and the standard package,
                    // so getProgramPurchases must be non-empty; the program id is turned into a
                    // string, so id 123 gives getPpvSKU("123").
                    if (mProgram.getProgramPurchases().get(0).getSku().contains("GLORYPPV")) {
                        setIab(UFCPackage.GLORYHD.getPpvSKU("" + mProgram.getId()), true);
                    } else {
                        setIab(UFCPackage.PPVHD.getPpvSKU("" + mProgram.getId()), true);
                    }
                } else if (action.getId() == ACTION_BUY_SD) {
                    if (mProgram.getProgramPurchases().get(0).getSku().contains("GLORYPPV")) {
                        setIab(UFCPackage.GLORYSD.getPpvSKU("" + mProgram.getId()), true);
                    } else {
                        setIab(UFCPackage.PPVSD.getPpvSKU("" + mProgram.getId()), true);
                    }
                } else if (action.getId() == ACTION_BUY_4K) {
                    // Uses the standard HD pay-per-view package with the program id, as the
                    // non-Glory ACTION_BUY_HD branch does.
                    setIab(UFCPackage.PPVHD.getPpvSKU("" + mProgram.getId()), true);
                } else if (action.getId() == ACTION_BLACKOUT) {
                    // Only shows a message; no purchase or playback is started.
                    Toast.makeText(getBaseContext(), "EVENT BLACKED OUT IN YOUR AREA", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return dorPresenter;
    }

    private void initGamePoster() {
        // Events use the poster image and other programs the thumbnail; the chosen URL is what
        // RetrieveBitmapTask downloads.
        mUrl = "";
        if (isEvent) {
            mUrl = mProgram.getProgramPosterURL();
        } else {
            mUrl = mProgram.getProgramThumbnailURL();
        }
        // URI.create throws IllegalArgumentException if the URL string is not a valid URI.
        mBackgroundURI = URI.create(mUrl);
    }

    /**
     * build and setup Row with mProgram data to later be added to Adapter
     */
    private DetailsOverviewRow buildEventDetailsRow() {

        // Adds actions through a decision tree: VIP status first, then blackout, then purchase
        // type; a purchase type other than "fightpass", "ppv" or "free" leaves the row with no
        // actions.
        DetailsOverviewRow actionRow = new DetailsOverviewRow(mProgram);

        // VIP users skip every access check and only see upcoming (live state 0) or watch.
        if (APIManager.getDefault().isVIP()) {
            if (mProgram.getLiveState() != null && mProgram.getLiveState() == 0) {
                actionRow.addAction(new Action(ACTION_NONE, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.upcoming"), ""));
            } else {
                actionRow.addAction(new Action(ACTION_WATCH, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.watch"), ""));
            }
        } else {
            // A denied program gets only the blackout action, whatever its purchase type.
            if (mProgram.isDeny()) {
                actionRow.addAction(new Action(ACTION_BLACKOUT, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.blackout"), ""));
            } else {
                // For Fight Pass content, a package other than NONE gives upcoming or watch;
                // without one, the buy action appears only if the program reports no access,
                // otherwise watch is still offered.
                if (mProgram.getPurchaseType().equals("fightpass")) {
                    if (IabManager.getDefault().getPackage() != UFCPackage.NONE) {
                        if (mProgram.getLiveState() != null && mProgram.getLiveState() == 0) {
                            actionRow.addAction(new Action(ACTION_NONE, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.upcoming"), ""));
                        } else {
                            actionRow.addAction(new Action(ACTION_WATCH, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.watch"), ""));
                        }
                    } else {
                        if (mProgram.isNoAccess()) {
                            actionRow.addAction(new Action(ACTION_BUY, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.buy"), ""));
                        } else {
                            actionRow.addAction(new Action(ACTION_WATCH, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.watch"), ""));
                        }
                    }
                } else if (mProgram.getPurchaseType().equals("ppv")) {
                    // If hasIapPpvAccess throws IabException the stack trace is printed and no
                    // action is added, so the row is shown without buttons.
                    try {
                        // Without access, one buy action is added per matching purchase SKU; for
                        // example HD and SD purchases priced "USD" at 59.99 and 39.99 give "BUY
                        // HD" and "BUY SD" labelled "$59.99" and "$39.99" in a US locale.
                        if (mProgram.isNoAccess() && (!mProgram.hasIapPpvAccess())) {
                            for (ProductModel product : mProgram.getProgramPurchases()) {

                                // Standard and Glory HD SKUs both map to ACTION_BUY_HD; purchases
                                // matching neither HD nor SD SKUs add no action.
                                if (product.getSku().equals(UFCPackage.PPVHD.getSku()) || product.getSku().equals(UFCPackage.GLORYHD.getSku())) {
                                    if (mProgram.isHighRes() && DeviceManager.getDefault().is4kCompatible()) {
                                        actionRow.addAction(new Action(ACTION_BUY_HD, "BUY HD", Currency.getInstance(product.getCurrency()).getSymbol() + product.getPriceAmount()));
                                    } else {
                                        actionRow.addAction(new Action(ACTION_BUY_HD, "BUY HD", Currency.getInstance(product.getCurrency()).getSymbol() + product.getPriceAmount()));
                                    }
                                } else if (product.getSku().equals(UFCPackage.PPVSD.getSku()) || product.getSku().equals(UFCPackage.GLORYSD.getSku())) {
                                    actionRow.addAction(new Action(ACTION_BUY_SD, "BUY SD", Currency.getInstance(product.getCurrency()).getSymbol() + product.getPriceAmount()));
                                }
                            }
                        } else {
                            // A null live state is treated as available, so watch is offered; 0
                            // means upcoming and any other value means watch.
                            if (mProgram.getLiveState() == null) {
                                actionRow.addAction(new Action(ACTION_WATCH, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.watch"), ""));
                            } else if (mProgram.getLiveState() == 0) {
                                actionRow.addAction(new Action(ACTION_NONE, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.upcoming"), ""));
                            } else {
                                actionRow.addAction(new Action(ACTION_WATCH, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.watch"), ""));
                            }
                        }
                    } catch (IabException e) {
                        e.printStackTrace();
                    }
                } else if (mProgram.getPurchaseType().equals("free")) {
                    // Free programs follow the same live-state rule as owned pay-per-view: null or
                    // non-zero means watch, 0 means upcoming.
                    if (mProgram.getLiveState() == null) {
                        actionRow.addAction(new Action(ACTION_WATCH, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.watch"), ""));
                    } else if (mProgram.getLiveState() == 0) {
                        actionRow.addAction(new Action(ACTION_NONE, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.upcoming"), ""));
                    } else {
                        actionRow.addAction(new Action(ACTION_WATCH, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.watch"), ""));
                    }
                }
            }
        }
        // The fight-card action may still be appended later by RetrieveFightCardTask.
        return actionRow;
    }

    /**
     * Returns true only for a high-resolution program on a 4K-compatible device where the user has
     * the required access; used both when building the publish-point request and when choosing the
     * player.
     */
    public boolean canWatch4kOnExoplayer() {
        boolean hasAccess = true;
        // Free and other purchase types keep hasAccess true; pay-per-view needs HD access from
        // either the API or in-app purchases, and Fight Pass needs a package other than NONE.
        if (mProgram.getPurchaseType().equals("ppv")) {
            hasAccess = APIManager.getDefault().hasUserPpvHdAccess(mProgram.getId()) || IabManager.getDefault().hasAccessToHdPpv(mProgram.getId());
        } else if (mProgram.getPurchaseType().equals("fightpass")) {
            hasAccess = PermissionManager.getDefault().getPackage() != UFCPackage.NONE;
        }
        // Example: a Fight Pass program with isHighRes true on a 4K device but with package NONE
        // gives false, so the default player is used.
        return mProgram.isHighRes() && DeviceManager.getDefault().is4kCompatible() && hasAccess;
    }

    /**
     * Add extra rows related to mProgram to the ArrayObjectAdapter.
     */
    private void addRelatedVideosRow(RelatedVideoModel relatedVideos) {
        HeaderItem header = new HeaderItem(0, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.rows.related"));
        // A fresh card adapter is created on every call, so each call adds its own row.
        ArrayObjectAdapter mRelatedVideosAdapter = new ArrayObjectAdapter(new CardPresenter());
        ListRow relatedRow = new ListRow(header, mRelatedVideosAdapter);
        // The row is added before it is filled and removed afterwards if no non-null program was
        // added.
        mAdapter.add(relatedRow);
        ArrayList<ProgramModel> programs = relatedVideos.getPrograms();
        if (programs != null) {
            for (ProgramModel relatedVideo : programs) {
                if (relatedVideo != null) {
                    mRelatedVideosAdapter.add(relatedVideo);
                }
            }
        }
        // remove the header when the row would be empty
        if (mRelatedVideosAdapter.size() == 0) {
            mAdapter.remove(relatedRow);
        }
    }

    /**
     * Cancelling first keeps a single pending background update when the method is called more
     * than once.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        // 8 * 100 is a one-shot delay of 800 ms.
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), 8 * 100);
    }

    @Override
    protected void updateBackground(URI uri) {
        Log.d(TAG, "uri" + uri);
        Log.d(TAG, "metrics" + mMetrics.toString());

        // mMetrics must have been filled in onActivityCreated before this runs, or the resize gets
        // zero dimensions.
        Picasso.with(this)
                .load(uri.toString())
                .resize(mMetrics.widthPixels, mMetrics.heightPixels)
                .transform(new ImageUtil(this))
                .error(mDefaultBackground)
                .into(mBackgroundTarget);

    }

    /**
     * Sets a drawable directly, without Picasso.
     */
    protected void updateBackground(Drawable drawable) {
        BackgroundManager.getInstance(this).setDrawable(drawable);
    }

    /**
     * Restores the default drawable loaded in onActivityCreated.
     */
    protected void clearBackground() {
        BackgroundManager.getInstance(this).setDrawable(mDefaultBackground);
    }

    public void openFullScreenPlayer(UFCMediaRequest mediaRequest) {

        // The publish point is stored so playVideo, which runs after the network call, can add it
        // to the tracking parameters.
        mPpt = mediaRequest.getPublishPoint();
        new RetrievePPTTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPpt);
    }

    private void playVideo(String pptResponse) {
        // The raw publish-point response string becomes the MediaRequest given to tracking and to
        // the player.
        final MediaRequest mediaRequest = new MediaRequest(pptResponse);

        NLTrackingMediaProgramParams params = new NLTrackingMediaProgramParams();
        // The numeric program id is sent to tracking as a string, for example 123 becomes "123".
        params.setId(Integer.toString(mProgram.getId()))
                .setName(mProgram.getName())
                .setPublishPoint(mPpt.getCastPPTJSONObj());

        // Tracking is set up for the request before the player activity is started.
        NLTracking.getInstance().initMediaRequest(mediaRequest, params);
        // Re-checked here with the current access state, so the player matches the flags set on
        // the publish-point request unless access changed in between.
        if (canWatch4kOnExoplayer()) {
            Log.i("GameDetailsActivity", "Using ExoPlayer");
            ExoPlaybackOverlayActivity.newInstance(this, mediaRequest, mProgram);
        } else {
            Log.i("GameDetailsActivity", "Exoplayer not found - Using NeuPlayer");
            PlayerActivity.newInstance(this, mediaRequest, mProgram);
        }
    }


    /**
     * Add rows to the ArrayObjectAdapter related to mProgram category.
     */
    private void addSeriesVideosRow(List<ProgramModel> relatedVideos) {

        // The series row uses a fixed "Videos" header and is kept in mSeriesVideosAdapter.
        HeaderItem header = new HeaderItem(0, "Videos");
        mSeriesVideosAdapter = new ArrayObjectAdapter(new CardPresenter());
        ListRow relatedRow = new ListRow(header, mSeriesVideosAdapter);
        mAdapter.add(relatedRow);
        for (ProgramModel relatedVideo : relatedVideos) {
            // Null entries and the program being shown, compared by id, are skipped, so a category
            // holding only this program yields no row.
            if (relatedVideo != null && relatedVideo.getId() != mProgram.getId()) {
                mSeriesVideosAdapter.add(relatedVideo);
            }
        }
        if (mSeriesVideosAdapter.size() == 0) {
            mAdapter.remove(relatedRow);
        }
        // Allows the details image to be scaled up.
        mGameDetailsRow.setImageScaleUpAllowed(true);
    }

    /**
     * Downloads one image URL into a Bitmap in the background, then shows the details row and
     * starts the next step.
     */
    class RetrieveBitmapTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... src) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(src[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, and an IOException leaves
                // bitmap null too; onPostExecute still adds the row with that null image.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (IOException e) {
            } finally {
                // Disconnecting in finally releases the connection whether or not decoding
                // succeeded.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // The details row is added to the adapter only here, so it appears after the image
            // download ends, with or without an image.
            mGameDetailsRow.setImageBitmap(EventDetailsActivity.this, image);
            mAdapter.add(mGameDetailsRow);

            //If program is from category programs, display mCategory rows, else display relatedVideos
            if (mCategory == null) {
                // Related videos are fetched in the background only when no category was stored in
                // onResume.
                ProgramModel[] programModels = {mProgram};
                new RetrieveRelatedVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, programModels);
            } else {
                // Re-checks the category's program list before building the series row.
                if (mCategory.getPrograms() != null && !mCategory.getPrograms().isEmpty()) {
                    addSeriesVideosRow(mCategory.getPrograms());
                }
            }
        }
    }

    /**
     * Fetches the fight card for the program, then always starts the poster download whatever the
     * result.
     */
    class RetrieveFightCardTask extends AsyncTask<ProgramModel, Void, ArrayList<FightCard>> {
        @Override
        protected ArrayList<FightCard> doInBackground(ProgramModel... program) {
            ArrayList<FightCard> fightCards = null;
            // The feed URL is built from the "nl.feed.fightcard" configuration entry with the
            // program id as the programId parameter.
            String url = ConfigurationManager.NLConfigurations.getUrl("nl.feed.fightcard", ConfigurationManager.NLConfigurations.NLParams.put("programId", program[0].getId()));
            try {
                // Connection, parse and not-found errors are printed and leave the result null.
                fightCards = FightCardParser.parse(url);
            } catch (ConnectionException | ParserException | NotFoundException e) {
                e.printStackTrace();
            }
            return fightCards;
        }

        @Override
        protected void onPostExecute(ArrayList<FightCard> fightCards) {
            // The fight-card action is added only for a non-empty list, after the access actions,
            // and the poster download starts afterwards in every case.
            if (fightCards != null && !fightCards.isEmpty()) {
                mFightCards = fightCards;
                mGameDetailsRow.addAction(new Action(ACTION_FIGHTER, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.actionrow.fightcard"), ""));
            }
            ////// Display Poster///////
            new RetrieveBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
        }
    }

    /**
     * Runs on the Timer's thread, so it posts the real work to mHandler.
     */
    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            // Picasso's into() and BackgroundManager are driven from the main thread through this
            // post.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the thumbnail captured in onResume, not the poster URL chosen in
                    // initGamePoster.
                    updateBackground(URI.create(mThumbnailUrl));
                }
            });
        }
    }

    /**
     * Requests the publish point in the background, then either shows an error toast or starts
     * playback.
     */
    class RetrievePPTTask extends AsyncTask<UFCPublishPointRequest, Void, String> {
        @Override
        protected String doInBackground(UFCPublishPointRequest... ppt) {
            String pptResponse = null;
            try {
                // An NLSException is swallowed and leaves the response null, which onPostExecute
                // reports as an unavailable stream.
                pptResponse = APIManager.getDefault().getPPT(ppt[0]);
            } catch (NLSException ignore) {
            }
            return pptResponse;
        }

        @Override
        protected void onPostExecute(String pptResponse) {
            // Null covers both a failed request and a null reply from getPPT.
            if (pptResponse == null) {
                Toast.makeText(EventDetailsActivity.this, "The stream is currently unavailable", Toast.LENGTH_LONG).show();
            } else {
                playVideo(pptResponse);
            }
        }
    }

    /**
     * Loads the related-programs feed of the program and adds it as a row.
     */
    private class RetrieveRelatedVideosTask extends AsyncTask<ProgramModel, Integer, RelatedVideoModel> {
        /**
         * Starts as an empty model; if parsing throws, this instance is returned unchanged, so
         * onPostExecute still gets a non-null model and the related row is added and removed again
         * when it has no programs.
         */
        RelatedVideoModel relatedVideos = new RelatedVideoModel();

        @Override
        protected RelatedVideoModel doInBackground(ProgramModel... programId) {
            String url = programId[0].getRelatedProgramsURL();
            try {
                relatedVideos = CommonParser.parse(url, relatedVideos);
            } catch (ConnectionException | NotFoundException | ParserException e) {
                e.printStackTrace();
            }
            // The result is whatever CommonParser.parse returned, or the initial empty model on
            // error.
            return relatedVideos;
        }

        @Override
        protected void onPostExecute(RelatedVideoModel relatedVideos) {
            // Guards against a null result from the parser.
            if (relatedVideos != null) {
                addRelatedVideosRow(relatedVideos);
            }
        }
    }

    /**
     * Fetches the full program record from the program's URL before the screen is built.
     */
    public class RetrieveDetailedProgramTask extends AsyncTask<ProgramModel, Integer, ProgramModel> {
        /**
         * A fresh empty model per task instance, filled by the parser.
         */
        ProgramModel detailedProgram = new ProgramModel();

        @Override
        protected ProgramModel doInBackground(ProgramModel... programId) {
            // Only the first program argument is used.
            ProgramModel prog = programId[0];
            String url = prog.getProgramURL();
            try {
                // The parser fills detailedProgram in place; on a connection or parse error
                // the original program is returned.
                CommonParser.parse(url, detailedProgram);
            } catch (ConnectionException | ParserException | NotFoundException e) {
                e.printStackTrace();
                return prog;
            }
            return detailedProgram;
        }

        @Override
        protected void onPostExecute(ProgramModel detailed) {
            // Keeps the current mProgram when the result is null.
            if (detailed != null) {
                mProgram = detailed;
            }
            // The screen is built whether the detail fetch succeeded or fell back to the original
            // program.
            initComponents();
        }
    }
}
