/*
 * A details-screen fragment that only forwards onCreate to the leanback DetailsFragment and adds
 * nothing of its own.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.os.Bundle;
import androidx.leanback.app.DetailsFragment;

public class EventDetailsFragment extends DetailsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
