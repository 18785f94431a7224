/*
 * Data provider callback that also carries a loaded flag, false until setLoaded is called.
 */
package com.garlavo.smartphone.ufc.android.core.dp;

import com.garlavo.engine.ui.dp.DataProviderCallback;

/**
 * 包含Loaded状态的Callback
 */
public abstract class UFCDataProviderCallback<T> implements DataProviderCallback<T> {

    private boolean mLoaded;


    /**
     * Returns this callback so the flag can be set inline where the callback is passed.
     */
    public UFCDataProviderCallback<T> setLoaded(boolean isLoaded) {
        mLoaded = isLoaded;
        return this;
    }

    public boolean isLoaded() {
        return mLoaded;
    }
}
