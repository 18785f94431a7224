/*
 * Click handler for a snackbar action that dismisses the snackbar and then passes the stored
 * program to a live-video listener. All three fields are package-private with no constructor, so
 * code in this package must set them before the first click; dismissal happens before the listener
 * is called.
 */
package com.garlavo.smartphone.ufc.android.util;

import com.google.android.material.snackbar.Snackbar;
import android.view.View;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnLiveVideoClickListener;

final class LiveVideoSnackbarClickListener implements View.OnClickListener {
    OnLiveVideoClickListener listener;
    Snackbar snackbar;
    NLSProgram program;

    @Override
    public void onClick(View view) {
        snackbar.dismiss();
        listener.onLiveVideoClick(program);
    }
}
