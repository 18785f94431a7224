/*
 * Single call handing the view a Volley network error to show.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.android.volley.VolleyError;

public interface ErrorPassiveView {

    void showError(VolleyError error);
}
