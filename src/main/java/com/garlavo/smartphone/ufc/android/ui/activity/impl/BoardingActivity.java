/*
 * Runs the onboarding flow: it shows a welcome dialog, loads favorite types and the user's
 * favorites in parallel, and once both have settled builds a three-page pager for fighters,
 * content and fights. pendingRequests counts the two loads; each listener decrements it, and
 * showPager runs when both data sets exist or when the last load ends with at least one of them,
 * while two failures close the screen. Page fragments report tag toggles into per-record selected
 * and unselected maps, and onFinished saves the selected ids through FavoriteManager before
 * closing.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.personalize.bean.NLSPUserRecord;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.FavoriteRecord;
import com.garlavo.smartphone.ufc.android.bean.FavoriteTypes;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.composite.BoardingNavigationComposite;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.favorite.BoardingPickContentFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.favorite.BoardingPickFighterFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter;
import com.garlavo.smartphone.ufc.android.util.DialogUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoardingActivity extends UFCBaseActivity implements View.OnClickListener, BoardingNavigationComposite.Callback,
        BoardingPickContentFragment.Callback, BoardingPickFighterFragment.Callback {

    @Override protected int getLayoutResId() {
        return R.layout.activity_boarding;
    }

    private BoardingNavigationComposite navigationComposite;
    private FighterPresenter fighterPresenter;
    private LoadingViewHelper loadingHelper;
    /**
     * User favorites from the list reply; null until that reply arrives or when it fails.
     */
    private List<NLSPUserRecord> userRecords;
    private FavoriteTypes favoriteTypes;
    private AlertDialog loadingDialog;

    /**
     * Keyed by the record string a fragment passes to onTagToggled; each value lists ids toggled
     * on and not toggled off since.
     */
    private HashMap<String, List<String>> selectedFavorites = new HashMap<>();
    private HashMap<String, List<String>> unselectedFavorites = new HashMap<>();
    /**
     * Incremented once per started load in setupViews and decremented by each listener callback,
     * success or error.
     */
    private int pendingRequests = 0;

    @Override public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        NLTracking.getInstance().track(new NLTrackingPageParams("START", "ONBOARDING"));
        setupViews();
        loadingDialog = DialogUtil.showWelcomeDialog(this);

    }

    @Override public void onActivityDestroy() {
        NLTracking.getInstance().track(new NLTrackingPageParams("STOP", "ONBOARDING"));
        if (navigationComposite != null) {
            navigationComposite.detach();
        }
        fighterPresenter.destroy();
        super.onActivityDestroy();
    }

    @Override public void finish() {
        // Cancels the welcome dialog before finishing, on every finish path including skip, close,
        // the finish button and a double load failure.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        super.finish();
    }

    private void setupViews() {
        loadingHelper = new LoadingViewHelper(this, findViewById(R.id.view_pager));
        loadingHelper.showLoading();

        fighterPresenter = new FighterPresenter(null);
        fighterPresenter.loadFavoriteTypes(favoriteTypesListener);
        // Each load adds one, so the count is 2 after setupViews.
        pendingRequests++;

        FavoriteManager.getInstance().fetchFavorites(userRecordsListener);
        pendingRequests++;

        findViewById(R.id.close).setOnClickListener(this);
        TextView skip = (TextView) findViewById(R.id.skip);
        skip.setOnClickListener(this);
        ViewUtil.setLocalizedText(skip, "nl.ui.skip");
    }

    private VolleyListener<NLSPListFavoriteResponse> userRecordsListener = new VolleyListener<NLSPListFavoriteResponse>() {
        @Override public void onErrorResponse(VolleyError error) {
            pendingRequests--;
            // Only the last callback to finish decides: with no data from either load the screen
            // finishes, otherwise the pager shows what arrived.
            if (pendingRequests == 0) {
                if (userRecords == null && favoriteTypes == null) {
                    finish();
                } else {
                    showPager(userRecords, favoriteTypes);
                }
            }
        }

        @Override public void onResponse(NLSPListFavoriteResponse response) {
            pendingRequests--;
            userRecords = response.getContents();
            // Shows the pager when the types are already here or the other load has ended.
            // Example: types fail first (count 1, nothing shown), then this reply brings the count
            // to 0 and shows the pager with null types. If this reply comes first, the count is 1
            // and types are null, so it waits.
            if (favoriteTypes != null || pendingRequests == 0) {
                showPager(userRecords, favoriteTypes);
            }
        }
    };

    private VolleyListener<FavoriteTypes> favoriteTypesListener = new VolleyListener<FavoriteTypes>() {
        @Override public void onErrorResponse(VolleyError error) {
            pendingRequests--;
            if (pendingRequests == 0) {
                if (userRecords == null && favoriteTypes == null) {
                    finish();
                } else {
                    showPager(userRecords, favoriteTypes);
                }
            }
        }

        @Override public void onResponse(FavoriteTypes response) {
            pendingRequests--;
            favoriteTypes = response;
            // Mirror of the favorites reply: shows once user records exist or the other load has
            // ended, so the pager is built only once when both loads succeed.
            if (userRecords != null || pendingRequests == 0) {
                showPager(userRecords, favoriteTypes);
            }
        }
    };

    private void showPager(List<NLSPUserRecord> records, FavoriteTypes types) {
        // Swaps the loading view for the pager. Records or types may be null here when one load
        // failed; null types give the content and fight pages null type lists.
        loadingHelper.showContent();

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 2 keeps all three pages alive as the user swipes.
        viewPager.setOffscreenPageLimit(2);
        DefaultFragmentPagerAdapter adapter = new DefaultFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(BoardingPickFighterFragment.newInstance(FavoriteRecord.newFighterRecord(records)),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.weightclass"));
        adapter.addFragment(BoardingPickContentFragment.newContentInstance(FavoriteRecord.newContentRecord(records,
                (types == null) ? null : types.getFavoriteContent())),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.weightclass"));
        adapter.addFragment(BoardingPickContentFragment.newFightsInstance(FavoriteRecord.newFightRecord(records,
                (types == null) ? null : types.getFavoriteFight())),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.weightclass"));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // The navigation composite is created only here, so it stays null if the pager never
        // shows; onActivityDestroy checks for that before detaching.
        navigationComposite = new BoardingNavigationComposite(this, viewPager, this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
            case R.id.skip:
                finish();
                break;
        }
    }

    @Override public void onTagToggled(String record, String id, boolean selected) {
        // Selecting adds the id to the record's selected list and removes it from the unselected
        // list; deselecting does the reverse. Example: toggling id 7 on then off leaves it only in
        // the unselected list.
        if (selected) {
            List<String> followArray = selectedFavorites.get(record);
            if (followArray == null) {
                followArray = new ArrayList<>();
            }
            followArray.add(id);
            selectedFavorites.put(record, followArray);

            List<String> unfollowArray = unselectedFavorites.get(record);
            if (unfollowArray != null) {
                unfollowArray.remove(id);
                unselectedFavorites.put(record, unfollowArray);
            }
        } else {
            List<String> unfollowArray = unselectedFavorites.get(record);
            if (unfollowArray == null) {
                unfollowArray = new ArrayList<>();
            }
            unfollowArray.add(id);
            unselectedFavorites.put(record, unfollowArray);

            List<String> followArray = selectedFavorites.get(record);

            if (followArray != null) {
                followArray.remove(id);
                selectedFavorites.put(record, followArray);
            }
        }
    }

    @Override public void onFinished() {
        // Only selected ids are saved, one addFavorites call per record key; a key whose list has
        // emptied is still sent with an empty array. The tracker sync runs only when the map has
        // at least one key.
        if (selectedFavorites.size() > 0) {
            for (String id : selectedFavorites.keySet()) {
                List<String> selected = selectedFavorites.get(id);
                String[] array = new String[selected.size()];
                array = selected.toArray(array);
                FavoriteManager.getInstance().addFavorites(id, array);
            }
            NotificationProxy.getKahunaTracker().sync();
        }

        finish();
    }
}
