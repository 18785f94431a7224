/*
 * Lists the signed-in user's preference rows: fighters followed, content liked and fights liked.
 * Each row opens an editor for its list. Loading runs in a fixed order: the favourite types feed
 * first, then the user's favourites, which fill the rows. The favourites load even when the types
 * request fails, and the types are then just left out. The cached types are attached to a row's
 * record only when its content or fights editor is opened. Each editor returns its edited record
 * through onActivityResult, and that record replaces the adapter's.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.dao.PersonalizationDAO;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FavoriteTypes;
import com.garlavo.smartphone.ufc.android.bean.SettingsRecord;
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.composite.SettingsComposite;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.SettingsAdapter;

/**
 * The user's preferences: the fighters followed, the content and the fights liked. Each row opens
 * its list for editing; the counts come from the user's favourites, and the content and fights
 * lists offer the kinds of the favourite types feed.
 */
public class PersonalizationActivity extends UFCBaseActivity {

    /**
     * One request code serves all three editors, so every returned record is handled the same way.
     */
    private static final int REQUEST_EDIT = 1;
    /**
     * The key under which an editor's result intent carries the edited record back.
     */
    private static final String EXTRA_RECORD = "FavoriteSettingActivity.key.extra.record.list";

    private SettingsAdapter settingsAdapter;
    private LoadingViewHelper loadingHelper;
    private FighterPresenter fighterPresenter;
    /**
     * Null until the types request succeeds, and stays null when it fails.
     */
    private FavoriteTypes favoriteTypes;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personalization;
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        setPageTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.preferences"));
        settingsAdapter = new SettingsAdapter(this, SettingsComposite.create(SettingsComposite.SettingsType.PERSONALIZATION_SETTINGS));
        settingsAdapter.setItemListener(itemListener);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(settingsAdapter);
        loadingHelper = new LoadingViewHelper(this, list);
        loadingHelper.showLoading();
        // The rows show once the kinds are in, so that the content and fights lists have them.
        fighterPresenter = new FighterPresenter(null);
        fighterPresenter.loadFavoriteTypes(new VolleyListener<FavoriteTypes>() {
            @Override
            public void onResponse(FavoriteTypes response) {
                favoriteTypes = response;
                loadRecord();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadRecord();
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        fighterPresenter.destroy();
        super.onActivityDestroy();
    }

    /**
     * Runs once after the types request ends. On success a null response still builds a record,
     * from null contents, so the rows always appear. A failure shows the error in place of the
     * list.
     */
    private void loadRecord() {
        loadingHelper.showLoading();
        new PersonalizationDAO().getFavorites(new NLSPListFavoriteRequest(), new VolleyListener<NLSPListFavoriteResponse>() {
            @Override
            public void onResponse(NLSPListFavoriteResponse response) {
                loadingHelper.showContent();
                settingsAdapter.setRecord(new SettingsRecord(response == null ? null : response.getContents()));
                settingsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.showError(error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preferences belong to a signed-in user.
        if (!APIManager.getDefault().isLoggedIn()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or one that returns no record, leaves the current rows as they are.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            SettingsRecord record = (SettingsRecord) data.getSerializableExtra(EXTRA_RECORD);
            if (record != null) {
                settingsAdapter.setRecord(record);
                settingsAdapter.notifyDataSetChanged();
            }
        }
    }

    private final SettingsAdapter.SettingsItemListener itemListener = new SettingsAdapter.SettingsItemListener() {
        @Override
        public void onRecordAction(SettingsComposite.SettingsItem item, SettingsRecord record) {
            // The fighters editor gets no types; only the content and fights editors are given
            // them.
            FavoriteSettingActivity.startForFighters(PersonalizationActivity.this, REQUEST_EDIT, item.title, record);
        }

        @Override
        public void onPreferenceAction(SettingsComposite.SettingsItem item, SettingsRecord record) {
            // Before the types arrive, or when their request failed, the record goes to the editor
            // unchanged.
            if (record != null && favoriteTypes != null) {
                record.setTypes(favoriteTypes.getFavoriteContent());
            }
            FavoriteSettingActivity.startForContent(PersonalizationActivity.this, REQUEST_EDIT, item.title, record);
        }

        @Override
        public void onSubscriptionAction(SettingsComposite.SettingsItem item, SettingsRecord record) {
            if (record != null && favoriteTypes != null) {
                record.setTypes(favoriteTypes.getFavoriteFight());
            }
            FavoriteSettingActivity.startForFight(PersonalizationActivity.this, REQUEST_EDIT, item.title, record);
        }

        @Override
        public void onPrimaryAction() {
        }

        @Override
        public void onSecondaryAction() {
        }
    };
}
