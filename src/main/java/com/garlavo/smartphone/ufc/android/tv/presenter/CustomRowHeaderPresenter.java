/*
 * Row header presenter that builds each row header from the row_header_presenter_custom layout.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import androidx.leanback.widget.RowHeaderPresenter;

import com.garlavo.smartphone.ufc.android.R;

public class CustomRowHeaderPresenter extends RowHeaderPresenter {

    public CustomRowHeaderPresenter() {
        super(R.layout.row_header_presenter_custom);
    }

}
