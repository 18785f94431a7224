/*
 * Contract for fragments that report whether ads are enabled and ask their host, through the
 * nested callback, to open a browser or finish them.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment;

import androidx.fragment.app.Fragment;

import com.garlavo.smartphone.ufc.android.tv.assist.BrowserOptions;

public interface UFCBaseFragmentAware {

    interface UFCBaseFragmentCallback {

        void onOpenBrowser(BrowserOptions options);

        void onFinishFragment(Fragment fragment);
    }

    boolean isAdvertisementEnabled();

    void openBrowser(BrowserOptions options);

    void finishFragment();
}
