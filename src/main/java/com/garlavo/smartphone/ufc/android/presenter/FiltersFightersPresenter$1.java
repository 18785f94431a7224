package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.VolleyError;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.smartphone.ufc.android.bean.FilterTag;
import com.garlavo.smartphone.ufc.android.bean.OrgFilters;

import java.util.ArrayList;
import java.util.List;

class FiltersFightersPresenter$1 extends BaseRequestListener {
    String query;
    FiltersFightersPresenter presenter;

    @Override
    public void onSuccess(Object o) {
        // The response must be a String, or this cast throws ClassCastException.
        deliverFilters((String) o);
    }

    @Override
    public void onMessage(String str) {

    }

    @Override
    public void onError(VolleyError volleyError) {
        if (presenter.filterView != null) {
            presenter.filterView.showFighterFilters(this.query, new ArrayList<FilterTag>());
        }
    }

    public void deliverFilters(String filtersText) {
        // Tags are built even when the view is gone, and only delivery is skipped. The stored
        // query is passed along with them.
        List<FilterTag> filterTags = OrgFilters.createSearchFightersFilters(filtersText);
        if (presenter.filterView != null) {
            presenter.filterView.showFighterFilters(this.query, filterTags);
        }
    }
}
