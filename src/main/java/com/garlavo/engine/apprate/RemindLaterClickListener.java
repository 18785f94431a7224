package com.garlavo.engine.apprate;

import android.content.DialogInterface;

/**
 * Forwards a click on the remind later button to the action listener.
 */
final class RemindLaterClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing while actionListener is unset. dialog and which are not used.
        if (actionListener != null) {
            actionListener.onRemindLater();
        }
    }

    NLAppRate.RateActionListener actionListener;
}
