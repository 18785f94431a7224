/*
 * Forwards a setup result unchanged to an NL setup listener, doing nothing when none is set.
 */
package com.garlavo.iap.core;

import com.garlavo.iap.core.listener.NLSetupListener;
import com.garlavo.iap.core.listener.OnSetupListener;

class NLSetupListenerWrapper implements OnSetupListener {
    NLSetupListener listener;

    @Override
    public void onSetup(Result result) {
        if (listener != null) listener.onSetup(result);
    }
}
