/*
 * Turns a dialog click into onItemSelected with the clicked index, and ignores the click when no
 * listener is set.
 */
package com.garlavo.iap.core;

import android.content.DialogInterface;

class ItemSelectClickListener implements DialogInterface.OnClickListener {

    DialogFactory.OnItemSelectedListener listener;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onItemSelected(which);
        }
    }
}
