package com.garlavo.engine.apprate;

import android.content.DialogInterface;

/**
 * Forwards a click on the rate button to the action listener.
 */
final class RateClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing while actionListener is unset. dialog and which are ignored.
        if (actionListener != null) {
            actionListener.onRate();
        }
    }

    NLAppRate.RateActionListener actionListener;
}
