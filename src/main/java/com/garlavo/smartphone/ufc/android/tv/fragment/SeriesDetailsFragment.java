/*
 * Leanback details screen that adds nothing to DetailsFragment; onCreate only calls the base
 * implementation.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.os.Bundle;
import androidx.leanback.app.DetailsFragment;

public class SeriesDetailsFragment extends DetailsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
