/*
 * Supplies the home screen's four fixed header labels, in display order, by filling rowCategories
 * for the headers base class.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import com.garlavo.smartphone.ufc.android.tv.base.CustomHeadersFragment;

import java.util.ArrayList;

public class HomeHeadersFragment extends CustomHeadersFragment {

    @Override
    protected void setUpCategories() {
        rowCategories = new ArrayList<String>();
        rowCategories.add("UFC");
        rowCategories.add("PAY-PER-VIEW");
        rowCategories.add("UFC FIGHT PASS");
        rowCategories.add("SETTINGS");
    }
}
