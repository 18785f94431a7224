/*
 * Supplies no layout and no view of its own (layout id 0, a null onCreateView), so it adds only
 * the base class's search logic, which works once a SearchView is passed to setSearchView.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.filter;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FiltersFightersSearchFragment extends FiltersFightersSearchBaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
