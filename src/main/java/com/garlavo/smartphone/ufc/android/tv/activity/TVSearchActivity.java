package com.garlavo.smartphone.ufc.android.tv.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garlavo.smartphone.ufc.android.tv.fragment.SearchFragment;

/**
 * Hosts the old TV search; the "filter" extra names the section searched ("all", "free", "ppv",
 * "fight-pass" or a category).
 */
public class TVSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new SearchFragment()).commit();
        }
    }

    public String getSearchFilter() {
        return getIntent().getStringExtra("filter");
    }
}
