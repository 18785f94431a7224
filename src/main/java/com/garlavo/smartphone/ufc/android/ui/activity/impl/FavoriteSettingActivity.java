/*
 * Hosts one favorites editing fragment, chosen by a type string in the launching intent, and
 * returns the edited SettingsRecord to the caller as its activity result. Callers start it for a
 * result with one of the start methods, or get a bundle under the same keys from buildArguments.
 * showFavorites sets the title and picks the fragment, passing it all of the intent extras. When a
 * fragment reports changes, the record is put into a result intent with RESULT_OK, and fighter
 * profile requests open the profile screen.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FighterLimited;
import com.garlavo.smartphone.ufc.android.bean.SettingsRecord;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.favorite.FavoriteContentFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.favorite.FavoriteFightersFragment;

public class FavoriteSettingActivity extends UFCBaseActivity implements FavoriteContentFragment.Callback, FavoriteFightersFragment.Callback {

    private static final String INTENT_KEY_TITLE = "FavoriteSettingActivity.key.extra.title";
    private static final String INTENT_KEY_TYPE = "FavoriteSettingActivity.key.extra.type";
    private static final String INTENT_KEY_RECORD_LIST = "FavoriteSettingActivity.key.extra.record.list";

    /**
     * Builds the same extras as startForFighters, always with the fighter type, but as a Bundle
     * instead of an Intent; the record is stored as Serializable under the shared key.
     */
    public static Bundle buildArguments(final String title, final SettingsRecord record) {
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_TITLE, title);
        bundle.putString(INTENT_KEY_TYPE, "program-tag-fighter");
        bundle.putSerializable(INTENT_KEY_RECORD_LIST, record);
        return bundle;
    }

    /**
     * The three start methods differ only in the type string, which showFavorites uses to pick the
     * fragment.
     */
    public static void startForFighters(Activity activity, final int requestCode, final String title, final SettingsRecord record) {
        Intent intent = new Intent(activity, FavoriteSettingActivity.class);
        intent.putExtra(INTENT_KEY_TITLE, title);
        intent.putExtra(INTENT_KEY_TYPE, "program-tag-fighter");
        intent.putExtra(INTENT_KEY_RECORD_LIST, record);
        // Because the activity is started for a result, the requestCode returns to the caller
        // together with whatever record onSettingsChanged last set.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForContent(Activity activity, final int requestCode, final String title, final SettingsRecord record) {
        Intent intent = new Intent(activity, FavoriteSettingActivity.class);
        intent.putExtra(INTENT_KEY_TITLE, title);
        intent.putExtra(INTENT_KEY_TYPE, "program-tag-content");
        intent.putExtra(INTENT_KEY_RECORD_LIST, record);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForFight(Activity activity, final int requestCode, final String title, final SettingsRecord record) {
        Intent intent = new Intent(activity, FavoriteSettingActivity.class);
        intent.putExtra(INTENT_KEY_TITLE, title);
        intent.putExtra(INTENT_KEY_TYPE, "program-tag-fight");
        intent.putExtra(INTENT_KEY_RECORD_LIST, record);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_favorite_setting;
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        showFavorites();
    }

    @SuppressLint("PrivateResource")
    private void showFavorites() {
        // getSupportActionBar returns null when the theme supplies no action bar, so the title is
        // set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(INTENT_KEY_TITLE));
        }
        BaseTabFragment fragment = null;
        // The whole extras bundle goes to the fragment factories, so they read the title, type and
        // record under the same keys. The extras must be present, since bundle is used without a
        // null check.
        Bundle bundle = getIntent().getExtras();
        final String type = bundle.getString(INTENT_KEY_TYPE);
        // for my fighters
        if ("program-tag-fighter".equals(type)) {
            fragment = FavoriteFightersFragment.newInstance(bundle);
        }
        // for my content
        else if ("program-tag-content".equals(type)) {
            fragment = FavoriteContentFragment.newContentInstance(bundle);
        }
        // for my fights
        else if ("program-tag-fight".equals(type)) {
            fragment = FavoriteContentFragment.newFightInstance(bundle);
        }
        // An unknown or missing type leaves fragment null, and then no transaction is committed.
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onSettingsChanged(final SettingsRecord result) {
        // Each change overwrites the previous result, so only the last record set before the
        // activity closes reaches the caller; the activity itself stays open.
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_RECORD_LIST, result);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onFighterProfileRequested(String id) {
        // Wraps the bare id in a FighterLimited so the profile screen can start from the id alone.
        FightersProfileActivity.start(this, new FighterLimited(id));
    }
}
