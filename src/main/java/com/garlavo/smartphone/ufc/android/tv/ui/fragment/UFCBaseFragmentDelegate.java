/*
 * Carries shared fragment behaviour for the fragment that owns it, which must forward onAttach,
 * onCreate and onDetach. On attach the delegate resolves a UFCBaseFragmentCallback provider, on
 * create it reads the advertisement flag from the arguments, and it routes browser and finish
 * requests to the provider. Requests made before attach or after detach are dropped silently.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.garlavo.engine.ui.fragment.BaseFragmentAware;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.tv.assist.BrowserOptions;

public class UFCBaseFragmentDelegate implements UFCBaseFragmentAware {

    private final Fragment mFragment;
    private final BaseFragmentAware mFragmentAware;
    private UFCBaseFragmentAware.UFCBaseFragmentCallback mFragmentCallback;
    private boolean mAdvertisementEnabled;

    public UFCBaseFragmentDelegate(BaseFragmentAware fragmentAware) {
        // The argument must also be a Fragment, or this cast throws ClassCastException.
        mFragment = (Fragment) fragmentAware;
        mFragmentAware = fragmentAware;
    }

    /*package*/ void onAttach(Activity activity) {
        mFragmentCallback = NLFragments.findProvider(mFragment, UFCBaseFragmentAware.UFCBaseFragmentCallback.class);
    }

    /*package*/ void onDetach() {
        mFragmentCallback = null;
    }

    /*package*/ void onCreate(Bundle savedInstanceState) {
        Bundle bundle = mFragment.getArguments();
        // Missing arguments or a missing extra both give false.
        mAdvertisementEnabled = bundle != null
                && bundle.getBoolean("com.garlavo.core.intent.extra.ADVERTISEMENT_ENABLED");
    }

    @Override
    public boolean isAdvertisementEnabled() {
        return mAdvertisementEnabled;
    }

    @Override
    public void openBrowser(BrowserOptions options) {
        if (mFragmentCallback != null) {
            mFragmentCallback.onOpenBrowser(options);
        }
    }

    @Override
    public void finishFragment() {
        if (mFragmentCallback != null) {
            mFragmentCallback.onFinishFragment(mFragment);
        }
    }
}
