/*
 * Shows the fighters of one weight class and lets the user switch classes with a spinner. start
 * puts the rank data and the chosen weight into the intent, and onActivityCreate reads both back.
 * It fills the spinner from the rank's weight list, leaving out entries that start with "Pound",
 * selects the passed weight and shows a FightersAZFragment for it. Each later spinner pick
 * replaces the fragment in fragment_container with one for the picked weight.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FighterRanks;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fighters.FightersAZFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.BaseSimpleAdapter;

import java.util.ArrayList;

public class FightersClassActivity extends UFCBaseActivity {

    /**
     * Set in setupSpinner before any selection is made, because the selection listener marks the
     * chosen row on it.
     */
    private BaseSimpleAdapter adapter;

    public static void start(Context context, FighterRanks fighterRanks, String weight) {
        Intent intent = new Intent(context, FightersClassActivity.class);
        intent.putExtra("com.garlavo.smartphone.ufc.android.ui.activity.impl.key.extra.fighter", fighterRanks);
        intent.putExtra("com.garlavo.smartphone.ufc.android.ui.activity.impl.key.extra.weight", weight);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fighters;
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        FighterRanks fighterRanks = (FighterRanks) extras.getSerializable("com.garlavo.smartphone.ufc.android.ui.activity.impl.key.extra.fighter");
        String weight = extras.getString("com.garlavo.smartphone.ufc.android.ui.activity.impl.key.extra.weight");
        setupSpinner(fighterRanks, weight);

        // Shows the passed weight's list straight away, and the spinner listener replaces it on
        // later picks.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, FightersAZFragment.newInstanceForWeight(weight))
                .commit();
    }

    @SuppressLint("PrivateResource")
    private void setupSpinner(FighterRanks fighterRanks, String weight) {
        ArrayList<String> weightList = removePoundWeights(fighterRanks.getWeightList());
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(itemSelectedListener);
        adapter = new BaseSimpleAdapter(this);
        adapter.setTextColor(getResources().getColorStateList(R.color.white));
        adapter.setItems(weightList);
        spinner.setAdapter(adapter);
        spinner.setSelection(indexOfWeight(weightList, weight), true);
    }

    /**
     * The match is case-sensitive and checks only the start of the entry: "Pound X" is dropped,
     * while "pound X" and "X Pound" stay. Kept entries keep their order.
     */
    private ArrayList<String> removePoundWeights(ArrayList<String> weightList) {
        ArrayList<String> ret = new ArrayList<String>();
        for (String weight : weightList) {
            if (!weight.startsWith("Pound")) {
                ret.add(weight);
            }
        }
        return ret;
    }

    /**
     * Compares ignoring case, so "flyweight" matches "Flyweight". It returns the first match, or
     * -1 when nothing matches or the list is empty.
     */
    private int indexOfWeight(ArrayList<String> weightList, String weight) {
        for (int i = 0; i < weightList.size(); i++) {
            if (weightList.get(i).equalsIgnoreCase(weight)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A field initializer, so it is already set when setupSpinner registers it during
     * onActivityCreate.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Marks the current row on the adapter, then reads that row's text back from the
            // spinner's adapter to use as the weight for the new fragment.
            adapter.setSelectedPosition(position);

            final String weight = ((BaseSimpleAdapter) parent.getAdapter()).getItemText(position);
            // The fragment swap is scheduled through the base class's postDelayed with 33, not run
            // inside the selection callback itself.
            postDelayed(33, new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container, FightersAZFragment.newInstanceForWeight(weight))
                            .commit();
                }
            });
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

}
