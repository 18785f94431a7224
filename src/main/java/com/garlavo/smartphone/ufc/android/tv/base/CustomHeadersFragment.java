/*
 * Subclasses fill rowCategories in setUpCategories, which must run before the adapter is built,
 * because a null list would throw at size(). Each header gets its list index as its id and an
 * empty row adapter, so this fragment shows only headers. Selecting a header passes that id to
 * showRows, which swaps the host's rows fragment for that position into rows_container.
 */
package com.garlavo.smartphone.ufc.android.tv.base;

import android.os.Bundle;

import androidx.leanback.app.HeadersFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.activity.TVMainActivity;

import java.util.ArrayList;

/**
 * The left headers of the old TV browse screens: one header per name in rowCategories; selecting
 * one shows the host's rows fragment at the same position.
 */
public abstract class CustomHeadersFragment extends HeadersFragment {

    protected ArrayList<String> rowCategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpCategories();
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ListRowPresenter());
        for (int i = 0; i < rowCategories.size(); i++) {
            // The id equals the index, so the cast in the selection listener turns it back into a
            // position.
            adapter.add(new ListRow(new HeaderItem(i, rowCategories.get(i)), new ArrayObjectAdapter()));
        }
        setAdapter(adapter);
        setOnHeaderViewSelectedListener(new OnHeaderViewSelectedListener() {
            @Override
            public void onHeaderSelected(RowHeaderPresenter.ViewHolder viewHolder, Row row) {
                if (row != null) {
                    showRows((int) row.getHeaderItem().getId());
                }
            }
        });
    }

    private void showRows(int position) {
        TVMainActivity activity = (TVMainActivity) getActivity();
        // The host must be a TVMainActivity, or the cast throws. A detached fragment, a missing
        // map or a position with no entry gives null, and then nothing changes.
        CustomRowsFragment rows = activity == null || activity.getFragments() == null ? null : activity.getFragments().get(position);
        // Skipping a fragment that is already added avoids a replace with the same instance when
        // the current header is selected again.
        if (rows != null && !rows.isAdded()) {
            getFragmentManager().beginTransaction().replace(R.id.rows_container, rows, "CustomRowsFragment").commit();
            // The host is told which rows fragment is now shown, so that its record stays in step
            // with the container.
            activity.updateCurrentRowsFragment(rows);
        }
    }

    protected abstract void setUpCategories();
}
