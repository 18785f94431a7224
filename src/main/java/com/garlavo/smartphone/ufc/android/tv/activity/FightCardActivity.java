/*
 * Shows a fight card as a column of one-card rows and sets a program thumbnail as the window
 * background. The card list and the program come from intent extras. A pooled AsyncTask fetches
 * the blue and red fighter XML feeds for each card and parses them into Fighter objects inside a
 * FightCardModel. onPostExecute then puts one ListRow per model at the front of the adapter given
 * to the FightCardFragment. A one-shot timer fires after 800 ms and posts to the main-thread
 * handler, which loads the thumbnail through Picasso into the background target.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.ImageUtil;
import com.garlavo.smartphone.ufc.android.tv.PicassoBackgroundManagerTarget;
import com.garlavo.smartphone.ufc.android.tv.fightcard.DataService;
import com.garlavo.smartphone.ufc.android.tv.fightcard.FightCard;
import com.garlavo.smartphone.ufc.android.tv.fightcard.Fighter;
import com.garlavo.smartphone.ufc.android.tv.fragment.FightCardFragment;
import com.garlavo.smartphone.ufc.android.tv.models.FightCardModel;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;
import com.garlavo.smartphone.ufc.android.tv.presenter.FightCardPresenter;
import com.garlavo.smartphone.ufc.android.tv.presenter.FighterRowPresenter;
import com.garlavo.smartphone.ufc.android.tv.util.DOMUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class FightCardActivity extends AbstractLeanbackActivity {

    public static final String TAG = "FightCardActivity";

    /**
     * Created with the activity on the main thread, so runnables posted from the timer thread run
     * there.
     */
    private final Handler mHandler = new Handler();
    /**
     * These shadow the superclass's private fields of the same names; updateBackground here reads
     * only these copies.
     */
    private Drawable mDefaultBackground;
    private Target mBackgroundTarget;
    private DisplayMetrics mMetrics;
    /**
     * Holds at most one pending background timer; startBackgroundTimer cancels the previous one.
     */
    private Timer mBackgroundTimer;
    private URI mBackgroundURI;
    private ArrayObjectAdapter mAdapter;
    private FightCardFragment mFightCardFragment;
    private ArrayList<FightCard> mFightCards;
    private ProgramModel mProgram;
    private Bitmap mBitmap;
    private String mUrl;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment lookup below depends on this layout being in place first.
        setContentView(R.layout.tv_fightcard);

        final BackgroundManager backgroundManager = BackgroundManager.getInstance(this);
        backgroundManager.attach(this.getWindow());
        mBackgroundTarget = new PicassoBackgroundManagerTarget(backgroundManager);
        mMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        // Starting the timer before mDefaultBackground and mProgram are set works, because its
        // work is posted to this thread and so runs only after this method returns.
        startBackgroundTimer();

        mDefaultBackground = this.getResources().getDrawable(R.drawable.tv_main_bg);

        mFightCardFragment = (FightCardFragment) (getFragmentManager()
                .findFragmentById(R.id.fightcard_fragment));

        // Without this extra, mFightCards stays null and the task returns an empty list, so no
        // rows appear.
        if (getIntent().hasExtra("fightcard")) {
            mFightCards = (ArrayList<FightCard>) getIntent().getSerializableExtra("fightcard");
        }

        // Without this extra, mProgram stays null and the timer skips the background update.
        if (getIntent().hasExtra("program")) {
            mProgram = (ProgramModel) getIntent().getSerializableExtra("program");
        }

        initComponents();

    }


    private void initComponents() {
        // The adapter is built and handed to the fragment before the task starts, since
        // onPostExecute writes into mAdapter.
        initAdapter();
        setUpFightCards();
    }

    private void initAdapter() {

        ClassPresenterSelector ps = new ClassPresenterSelector();
        Class<ListRow> c = ListRow.class;
        FighterRowPresenter fighterRowPresenter = new FighterRowPresenter();
        ps.addClassPresenter(c, fighterRowPresenter);
        mAdapter = new ArrayObjectAdapter(ps);
        mFightCardFragment.setAdapter(mAdapter);
    }

    private void setUpFightCards() {
        // The pooled executor lets this task run alongside other AsyncTasks instead of waiting in
        // the serial queue. The list goes in as the single vararg, read as fc[0].
        new FighterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFightCards);
    }

    private class FighterTask extends AsyncTask<ArrayList<FightCard>, Void, ArrayList<FightCardModel>> {
        @Override
        protected void onPreExecute() {

        }

        /**
         * Runs off the main thread. Each card yields one model, in input order, even when both
         * feeds fail; a side whose feed fails stays null.
         */
        @Override
        protected ArrayList<FightCardModel> doInBackground(ArrayList<FightCard>... fc) {
            ArrayList<FightCardModel> fightCardModels = new ArrayList<FightCardModel>();

            if (fc[0] == null) {
                return fightCardModels;
            }
            for (FightCard fcM : fc[0]) {

                // Both URLs are built from the card's user names. Index 0 of the array below is
                // blue and index 1 is red, which the branch after parsing relies on.
                String blueUrl = "http://www.ufc.com/fighter/" + fcM.getBlueUserName() + "/fighterDetailFeed";
                String redUrl = "http://www.ufc.com/fighter/" + fcM.getRedUserName() + "/fighterDetailFeed";

                // Both sides start null, and each is set only after its own feed parses.
                FightCardModel fcModel = new FightCardModel(null, null);

                String fighterUrls[] = {blueUrl, redUrl};

                for (int i = 0; i < fighterUrls.length; i++) {

                    try {

                        // Fetching and parsing sit inside the try, so any failure ends in the
                        // catch for this side only. That includes a null response, which makes
                        // StringReader throw NullPointerException.
                        String data = DataService.getData(fighterUrls[i]);

                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // keep the remote feed from pulling in external entities
                        try {
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        } catch (ParserConfigurationException ignored) {
                            // parser does not support these features
                        }
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder loader = factory.newDocumentBuilder();
                        InputSource is = new InputSource(new StringReader(data));

                        Document dom = loader.parse(is);
                        final Element root = dom.getDocumentElement();

                        Fighter fighter = new Fighter();


                        fighter.setFirstName(DOMUtil.getChildValue(root, "firstName"));
                        fighter.setLastName(DOMUtil.getChildValue(root, "lastName"));

                        fighter.setCountry(DOMUtil.getChildValue(root, "countryOfBirth"));
                        fighter.setState(DOMUtil.getChildValue(root, "stateOfBirth"));
                        fighter.setCity(DOMUtil.getChildValue(root, "cityOfBirth"));
                        fighter.setDob(DOMUtil.getChildValue(root, "dob"));

                        fighter.setHeight(DOMUtil.getChildValue(root, "height"));
                        fighter.setWeight(DOMUtil.getChildValue(root, "weight"));
                        // Win, loss and draw counts go through getRecordValue, so a missing or
                        // blank value becomes "0"; the other fields keep whatever DOMUtil returns.
                        fighter.setWin(getRecordValue(root, "wins"));
                        fighter.setLose(getRecordValue(root, "losses"));
                        fighter.setDraw(getRecordValue(root, "draws"));
                        fighter.setSummary(DOMUtil.getChildValue(root, "strengths"));
                        fighter.setReach(DOMUtil.getChildValue(root, "reach"));

                        // add fighter model to fightCard
                        if (i == 0) {
                            // User name and id come from the source card rather than from the
                            // feed.
                            fcModel.setBlueFighter(fighter);
                            fcModel.getBlueFighter().setUserName(fcM.getBlueUserName());
                            fcModel.getBlueFighter().setId(fcM.getBlueId());
                        } else if (i == 1) {
                            fcModel.setRedFighter(fighter);
                            fcModel.getRedFighter().setUserName(fcM.getRedUserName());
                            fcModel.getRedFighter().setId(fcM.getRedId());
                        } else {
                            fcModel.setBlueFighter(null);
                            fcModel.setRedFighter(null);
                        }

                    } catch (Exception e) {
                        // A failure clears only the side being loaded. After a blue failure the
                        // red attempt still runs and can fill the red side, and a red failure
                        // keeps an already loaded blue fighter.
                        Log.e(TAG, "Failed to load fighter feed " + fighterUrls[i], e);
                        if (i == 0) {
                            fcModel.setBlueFighter(null);
                        } else {
                            fcModel.setRedFighter(null);
                        }
                    }

                }

                // add model to models
                fightCardModels.add(fcModel);
            }


            return fightCardModels;
        }

        /**
         * Only the blank check uses the trimmed text; the value itself is returned untrimmed. For
         * example, null or "  " gives "0", while " 12 " comes back as " 12 ".
         */
        private String getRecordValue(Element root, final String node) {

            String childValue = DOMUtil.getChildValue(root, node);
            if (childValue == null || childValue.trim().length() == 0) {
                childValue = "0";
            }

            return childValue;

        }

        @Override
        protected void onPostExecute(ArrayList<FightCardModel> fcModels) {

            // Runs on the main thread. Inserting at index 0 puts the new rows, in card order,
            // ahead of any rows already in the adapter; an empty result adds nothing.
            mAdapter.addAll(0, buildFightCardDetail(fcModels));
        }
    }

    /**
     * Wraps each model in its own ListRow, with an empty header of id 0 and a one-item adapter
     * using FightCardPresenter, so three models give three rows of one card each.
     */
    private ArrayList<ListRow> buildFightCardDetail(ArrayList<FightCardModel> fightCards) {
        ArrayList<ListRow> listRows = new ArrayList<ListRow>();

        for (FightCardModel fightCard : fightCards) {
            HeaderItem header = new HeaderItem(0, "");
            ArrayObjectAdapter fightCardAdapter = new ArrayObjectAdapter(new FightCardPresenter());
            fightCardAdapter.add(fightCard);
            ListRow fighterRow = new ListRow(header, fightCardAdapter);
            listRows.add(fighterRow);
        }

        return listRows;
    }

    /**
     * Reaches getVerticalGridView by reflection. The method must be declared directly on
     * DetailsFragment, which is loaded through this activity's class loader, and it is invoked on
     * the given fragment. Any of the four caught reflection failures is printed and yields null,
     * so callers must check for null.
     */
    public VerticalGridView getVerticalGridView(Fragment fragment) {

        try {
            Method getVerticalGridViewMethod = getClassLoader().loadClass("androidx.leanback.app.DetailsFragment").getDeclaredMethod("getVerticalGridView");
            getVerticalGridViewMethod.setAccessible(true);
            VerticalGridView verticalGridView = (VerticalGridView) getVerticalGridViewMethod.invoke(fragment);

            return verticalGridView;

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Cancels any earlier timer so only one run is pending, then schedules a single run 800 ms
     * later on the timer's own thread.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), 800);
    }

    /**
     * Loads the image at full display size in pixels and applies the ImageUtil transform. The
     * result goes to the target, or mDefaultBackground if the load fails, and the target sets it
     * on the attached BackgroundManager. The field keeps a strong reference to the target, which
     * Picasso holds only weakly, so the target is not collected mid-load.
     */
    @Override
    protected void updateBackground(URI uri) {
        Log.d(TAG, "uri" + uri);
        Log.d(TAG, "metrics" + mMetrics.toString());

        Picasso.with(this)
                .load(uri.toString())
                .resize(mMetrics.widthPixels, mMetrics.heightPixels)
                .transform(new ImageUtil(this))
                .error(mDefaultBackground)
                .into(mBackgroundTarget);

    }

    /**
     * Timer callbacks run off the main thread, so the work is posted to mHandler before it touches
     * Picasso or the window.
     */
    private class UpdateBackgroundTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Skipped when no program extra was given. The thumbnail URL must be a
                    // well-formed URI, since URI.create throws IllegalArgumentException otherwise.
                    if (mProgram != null)
                        updateBackground(URI.create(mProgram.getProgramThumbnailURL()));
                }
            });
        }
    }
}
