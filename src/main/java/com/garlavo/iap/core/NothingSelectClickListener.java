/*
 * Turns any dialog click, whatever its index, into onNothingSelected, and ignores the click when
 * no listener is set.
 */
package com.garlavo.iap.core;

import android.content.DialogInterface;

class NothingSelectClickListener implements DialogInterface.OnClickListener {

    DialogFactory.OnItemSelectedListener listener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onNothingSelected();
        }
    }
}
