/*
 * Hosts a FiltersFragment for picking filters and sends the picks back to the caller. The two
 * intent factories differ only in the source of the filters: OrgFilters under KEY_FILTERS_SOURCE,
 * or a list of FilterGroup under KEY_FILTERS_GROUP. Both also carry the ids to pre-check. When the
 * fragment reports an apply, the selected tags go back as a RESULT_OK result and the activity
 * finishes.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterGroup;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.OrgFilters;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersFragment;

import java.util.ArrayList;
import java.util.List;

public class FiltersActivity extends FightPassBaseActivity implements FiltersFragment.OnFilterApplyListener {

    public static Intent createIntentWithFilters(Context context, OrgFilters filters, ArrayList<String> defaultFilters) {
        Intent intent = new Intent(context, FiltersActivity.class);
        intent.putExtra("KEY_FILTERS_SOURCE", filters);
        intent.putExtra("KEY_FILTERS_DEFAULT_CHECKED", defaultFilters);
        return intent;
    }

    public static Intent createIntentWithGroups(Context context, ArrayList<FilterGroup> groups, ArrayList<String> defaultFilters) {
        Intent intent = new Intent(context, FiltersActivity.class);
        intent.putExtra("KEY_FILTERS_GROUP", groups);
        intent.putExtra("KEY_FILTERS_DEFAULT_CHECKED", defaultFilters);
        return intent;
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfilter.filter"));
        }

        OrgFilters filters = getIntent().getParcelableExtra("KEY_FILTERS_SOURCE");
        List groups = (List) getIntent().getSerializableExtra("KEY_FILTERS_GROUP");
        ArrayList<String> defaultChecked = (ArrayList<String>) getIntent().getSerializableExtra("KEY_FILTERS_DEFAULT_CHECKED");

        // When the groups extra is present it wins, and the fragment is built from the groups.
        // Otherwise it is built from the OrgFilters.
        Fragment fragment = groups != null?
                FiltersFragment.newInstanceFromGroups(groups, defaultChecked):
                FiltersFragment.newInstanceFromOrgFilters(filters, defaultChecked);
        // On recreation the fragment manager restores the fragment added earlier, so adding again
        // would stack a second copy. In that case the fragment built above goes unused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fightpass_filters;
    }

    @Override
    public void onFiltersApplied(List<FilterTag> selectedFilters) {
        Intent intent = new Intent();
        // Copied into an ArrayList so it can go in as a Serializable extra. The key is the same
        // one FiltersFightersBaseActivity.sendResult uses.
        intent.putExtra("KEY_FIGHTLIBRARY_FILTERS_FIGHTERS", new ArrayList<>(selectedFilters));
        setResult(RESULT_OK, intent);
        finish();
    }

}
