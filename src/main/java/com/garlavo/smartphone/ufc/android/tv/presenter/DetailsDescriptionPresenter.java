/*
 * Details description presenter whose onBindDescription leaves every text view of the holder as it
 * is.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {

    @Override
    protected void onBindDescription(final ViewHolder viewHolder, Object item) {

    }
}
