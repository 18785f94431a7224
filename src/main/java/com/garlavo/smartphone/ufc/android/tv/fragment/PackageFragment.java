/*
 * A leanback details fragment that only adds a log line on creation and otherwise keeps
 * DetailsFragment's behaviour.
 */
package com.garlavo.smartphone.ufc.android.tv.fragment;

import android.os.Bundle;
import androidx.leanback.app.DetailsFragment;
import android.util.Log;

public class PackageFragment extends DetailsFragment {
    private static final String TAG = "leanback.PackageFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate packagefragment");
        super.onCreate(savedInstanceState);

    }


}
