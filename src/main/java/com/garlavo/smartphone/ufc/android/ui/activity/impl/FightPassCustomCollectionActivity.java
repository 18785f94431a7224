/*
 * Shows a FIGHT PASS custom collection under a collapsing header. The title, tags and selected
 * options come from the launching intent. initHeader puts the title on both the collapsing toolbar
 * and a separate expanded title view, and loadCollection then adds a
 * FightPassCustomCollectionFragment for the tags. When the fragment reports a new collection, its
 * title replaces the old one in both views.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.widget.TextView;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassCustomCollectionFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;

import java.util.HashMap;

/**
 * Implementation {@link UFCBaseActivity} to show FIGHT PASS Custom-Collection.
 */

public class FightPassCustomCollectionActivity extends FightPassBaseActivity implements FightPassCustomCollectionFragment.OnNewCollectionCreatedCallback, FightPassMasterFragment.FragmentCallback {

    /**
     * selectedOptions travels as a Serializable HashMap and is cast back in onInitialize; a null
     * map is passed through unchanged.
     */
    public static void startWithCollection(Context context, String collectionTitle, String collectionTags, HashMap<String, String> selectedOptions) {
        Intent intent = new Intent();
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_TITLE", collectionTitle);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_TAGS", collectionTags);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_SELECTED_OPTIONS", selectedOptions);
        intent.setClass(context, FightPassCustomCollectionActivity.class);
        context.startActivity(intent);
    }

    private String collectionTitle;
    private String collectionTags;
    private HashMap<String, String> selectedOptions;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView expandedTitleView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fightpass_custom_collection;
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);

        Intent intent = getIntent();
        collectionTitle = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_TITLE");
        collectionTags = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_TAGS");
        selectedOptions = (HashMap<String, String>) intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_CUSTOM_COLLECTION_SELECTED_OPTIONS");

        // initHeader runs before loadCollection, so the header fields are set before any fragment
        // exists that could call onNewCollectionCreated.
        initHeader();
        loadCollection();
    }

    private void initHeader() {
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        // A transparent expanded title color hides the toolbar's own large title, so
        // expanded_title is the visible title while expanded; the toolbar title still appears once
        // collapsed.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        expandedTitleView = (TextView) findViewById(R.id.expanded_title);

        collapsingToolbar.setTitle(collectionTitle);
        expandedTitleView.setText(collectionTitle);
    }

    private void loadCollection() {
        // Without tags, whether null or empty, no fragment is added and only the header with its
        // title is shown.
        if (TextUtils.isEmpty(collectionTags)) {
            return;
        }

        FightPassCustomCollectionFragment fragment = FightPassCustomCollectionFragment.newInstance(collectionTags, selectedOptions);
        addFragment(fragment, null);
    }

    @Override
    public void onNewCollectionCreated(String collectionTitle) {
        // The stored title is updated along with both views, so collectionTitle always holds the
        // newest collection's name.
        this.collectionTitle = collectionTitle;

        collapsingToolbar.setTitle(this.collectionTitle);
        expandedTitleView.setText(this.collectionTitle);
    }
}
