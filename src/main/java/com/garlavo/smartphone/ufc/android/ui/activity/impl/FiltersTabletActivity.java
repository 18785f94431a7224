/*
 * Hosts the tablet filter fragment for one filter group and returns the applied tags to the
 * caller. The group and the pre-checked tag ids arrive as intent extras. On first creation they
 * are passed to a new FiltersFragmentTablet; after recreation, the existing fragment is looked up
 * in the same container. While a fragment is held, back presses and root-view taps go to its
 * navigateBack. onFiltersApplied sets an OK result carrying the chosen tags and the same group,
 * then finishes.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.garlavo.engine.ui.fragment.BaseFragment;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FilterGroup;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter.FiltersFragmentTablet;

import java.util.ArrayList;
import java.util.List;

public class FiltersTabletActivity extends UFCBaseActivity implements FiltersFragment.OnFilterApplyListener {

    /**
     * Fragment in the weight_class_fragment container. Whenever it is set, back handling is handed
     * to it.
     */
    private BaseFragment contentFragment;
    private FilterGroup filterGroup;

    public static Intent createIntent(Context context, FilterGroup group, ArrayList<String> defaultCheckeds) {
        Intent intent = new Intent(context, FiltersTabletActivity.class);
        intent.putExtra("KEY_FILTERS_FILTERGROUP", group);
        intent.putExtra("KEY_FILTERS_DEFAULT_CHECKED", defaultCheckeds);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // While the fragment is held, the activity's own default back never runs from here.
        if (contentFragment != null) {
            contentFragment.navigateBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate3(Bundle savedInstanceState) {
        super.onCreate3(savedInstanceState);
        filterGroup = (FilterGroup) getIntent().getSerializableExtra("KEY_FILTERS_FILTERGROUP");
        ArrayList<String> defaultCheckeds = (ArrayList<String>) getIntent().getSerializableExtra("KEY_FILTERS_DEFAULT_CHECKED");
        ((FrameLayout) findViewById(R.id.root_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            contentFragment = (BaseFragment) FiltersFragmentTablet.newInstance(filterGroup, defaultCheckeds);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.weight_class_fragment, contentFragment)
                    .commit();
        } else {
            contentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.weight_class_fragment);
        }
    }

    @Override
    public void onFiltersApplied(List<FilterTag> filterTags) {
        Intent data = new Intent();
        // The tags are copied into an ArrayList so they can be stored as a Serializable extra, and
        // the group from the launching intent is sent back with them.
        data.putExtra("KEY_FIGHTLIBRARY_FILTERS_FIGHTERS", new ArrayList<>(filterTags));
        data.putExtra("KEY_FILTERS_FILTERGROUP", filterGroup);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fightpass_filters_tablet;
    }

}
