/*
 * Click handler that dismisses its snackbar, which code in this package must assign to the
 * package-private field before the first click.
 */
package com.garlavo.smartphone.ufc.android.util;

import com.google.android.material.snackbar.Snackbar;
import android.view.View;

final class SnackbarDismissClickListener implements View.OnClickListener {
    Snackbar snackbar;

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }

}
