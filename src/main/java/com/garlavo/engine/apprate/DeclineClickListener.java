package com.garlavo.engine.apprate;

import android.content.DialogInterface;

/**
 * Forwards a click on the decline button to the action listener.
 */
final class DeclineClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing while actionListener is unset. dialog and which are ignored.
        if (actionListener != null) {
            actionListener.onDecline();
        }
    }

    NLAppRate.RateActionListener actionListener;
}
