/*
 * Builds the four rows fragments keyed 0 to 3 and starts on the one at key 0. The headers and the
 * rows go into their containers in a single transaction. CustomHeadersFragment looks up a rows
 * fragment by a header's index through getFragments(), so each key must equal the index of the
 * matching header.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.fragment.FightPassRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.fragment.HomeHeadersFragment;
import com.garlavo.smartphone.ufc.android.tv.fragment.PPVRowsFragment;
import com.garlavo.smartphone.ufc.android.tv.fragment.SettingsFragment;
import com.garlavo.smartphone.ufc.android.tv.fragment.UFCRowsFragment;

import java.util.LinkedHashMap;

/**
 * The old TV home: the home headers (free, pay-per-view, subscription, settings), each opening
 * its rows fragment at the same position.
 */
public class HomeActivity extends TVMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragments = new LinkedHashMap<>();
        fragments.put(0, new UFCRowsFragment());
        fragments.put(1, new PPVRowsFragment());
        fragments.put(2, new FightPassRowsFragment());
        fragments.put(3, new SettingsFragment());

        headersFragment = new HomeHeadersFragment();
        // Starting on key 0 shows the first header's rows before the user has selected anything.
        rowsFragment = fragments.get(0);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // These tags are the same ones that showRows uses when it swaps rows fragments into
        // rows_container.
        transaction.replace(R.id.header_container, headersFragment, "CustomHeadersFragment")
                .replace(R.id.rows_container, rowsFragment, "CustomRowsFragment");
        transaction.commit();
    }
}
