/*
 * Shows a FIGHT PASS playlist in a FightPassPlaylistFragment under a collapsing header with a
 * background image. It is started with either a category object or an SEO name, plus an optional
 * list of sibling categories; onInitialize binds the header views and then adds a fragment for
 * whichever was given. The header stays blank until the fragment calls showCategoryPanel with the
 * loaded category programs, which fills in the name and builds the category image URL from
 * configuration.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import android.text.TextUtils;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSCategory;
import com.garlavo.services.response.NLSCategoryProgramsResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.PlaylistSiblingCatItem;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassPlaylistFragment;

import java.io.Serializable;
import java.util.ArrayList;

/** Implementation {@link UFCBaseActivity} for FightPass Playlist Screen. */
public class FightPassPlaylistActivity extends FightPassBaseActivity implements FightPassMasterFragment.FragmentCallback, FightPassPlaylistFragment.OnShowCategoryPanel {


    public static void startWithSeoName(Context context, String seoName, ArrayList<PlaylistSiblingCatItem> siblingCatItems) {
        Intent intent = new Intent(context, FightPassPlaylistActivity.class);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME", seoName);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SIBLING_CATEGORIES", siblingCatItems);
        context.startActivity(intent);
    }

    /**
     * Each start method sets only one of the two identifying extras, and onInitialize checks the
     * category extra first.
     */
    public static void startWithCategory(Context context, NLSCategory category, ArrayList<PlaylistSiblingCatItem> siblingCatItems) {
        Intent intent = new Intent(context, FightPassPlaylistActivity.class);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY", category);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SIBLING_CATEGORIES", siblingCatItems);
        context.startActivity(intent);
    }

    private CollapsingToolbarLayout collapsingToolbar;
    private NLImageView backgroundImage;
    private TextView expandedTitleView;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fightpass_playlist;
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);

        // The header views are bound before any fragment is added, so their fields are set before
        // showCategoryPanel can be called.
        bindHeaderViews();

        Intent intent = getIntent();
        Serializable siblingCatItems = intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_SIBLING_CATEGORIES");
        Serializable category = intent.getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY");
        String seoName = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME");

        // The category takes precedence over the SEO name. For example, a start with an empty SEO
        // name and no category matches neither branch, so no fragment is added. The sibling list
        // is cast back to its ArrayList type and may be null.
        if (category != null) {
            addFragment(FightPassPlaylistFragment.newInstance((NLSCategory) category, siblingCatItems != null ? (ArrayList<PlaylistSiblingCatItem>)siblingCatItems : null), null);
        } else if (!TextUtils.isEmpty(seoName)) {
            addFragment(FightPassPlaylistFragment.newInstance(seoName, siblingCatItems != null ? (ArrayList<PlaylistSiblingCatItem>)siblingCatItems : null), null);
        }
    }

    private void bindHeaderViews() {
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        // A transparent expanded title color hides the toolbar's large title, leaving
        // expanded_title as the visible heading until the header collapses.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        // This view stays empty until showCategoryPanel loads the category image into it.
        backgroundImage = (NLImageView) findViewById(R.id.top_background_image);
        expandedTitleView = (TextView) findViewById(R.id.expanded_title);
    }


    @Override
    public void showCategoryPanel(NLSCategoryProgramsResponse categoryPrograms) {
        // A null response leaves the header as it was.
        if (categoryPrograms == null) {
            return;
        }

        // show category name at the toolbar
        collapsingToolbar.setTitle(categoryPrograms.getName());

        // show category name at the top
        expandedTitleView.setText(categoryPrograms.getName());

        // show category image at the top
        final String categoryThumbnailUrl = ConfigurationManager.NLConfigurations.getUrl("nl.image.path.category",
                ConfigurationManager.NLConfigurations.NLParams.put("cid", categoryPrograms.getId())
                        .put("deviceName", ConfigurationManager.NLConfigurations.getValue("deviceName"))
                        .put("imgSize", ConfigurationManager.NLConfigurations.getParam("nl.image.path.program","bImg")));
        // The URL comes from the category image template, filled with the category id, the
        // configured device name and the bImg size taken from the program image path settings.
        backgroundImage.loadImage(categoryThumbnailUrl);
    }
}
