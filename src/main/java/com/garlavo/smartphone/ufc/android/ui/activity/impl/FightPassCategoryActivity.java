/*
 * Shows one FIGHT PASS category in a FightPassCategoryFragment. It can be started with a whole
 * category object or with only an SEO name and a title; onInitialize reads the category extra, and
 * addCategoryFragment falls back to the separate extras when that extra is absent.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garlavo.services.bean.NLSCategory;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassCategoryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.FightPassMasterFragment;

import java.io.Serializable;

public class FightPassCategoryActivity extends FightPassBaseActivity implements FightPassMasterFragment.FragmentCallback {

    /**
     * onInitialize casts the extra back to NLSCategory, so a caller must pass an NLSCategory here
     * or initialization fails with a ClassCastException.
     */
    public static void startWithCategory(Context context, Serializable category) {
        Intent intent = new Intent();
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY", category);
        intent.setClass(context, FightPassCategoryActivity.class);
        context.startActivity(intent);
    }

    public static void startWithSeoName(Context context, String seoName, String title) {
        Intent intent = new Intent();
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME", seoName);
        intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TITLE", title);
        intent.setClass(context, FightPassCategoryActivity.class);
        context.startActivity(intent);
    }

    private NLSCategory category;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fight_pass_category;
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        category = (NLSCategory) getIntent().getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY");
        addCategoryFragment();
    }

    private void addCategoryFragment() {
        // A category object takes precedence over the SEO name extras; on both paths false is
        // passed as the third argument and the page title is also used as the fragment title.
        if (category != null) {
            addFragment(FightPassCategoryFragment.newInstance(category.getSeoName(), category.getName(), false), category.getName());
        } else {
            // When neither set of extras was supplied, seoName and title are null and are still
            // passed to the fragment.
            String seoName = getIntent().getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_SEO_NAME");
            String title = getIntent().getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TITLE");
            addFragment(FightPassCategoryFragment.newInstance(seoName, title, false), title);
        }
    }
}
