package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.android.volley.VolleyError;
import com.garlavo.services.bean.NLSProgram;

/**
 * Every call carries background, true for the periodic reload of a detail already shown.
 */
public interface VideoDetailView extends BasePassiveView {

    void showVideoDetailError(VolleyError error, boolean background);

    void showVideoDetailLoading(boolean background);

    void showVideoDetail(NLSProgram detail, boolean background, boolean restart);

}
