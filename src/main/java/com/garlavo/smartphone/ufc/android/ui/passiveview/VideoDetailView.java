package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.android.volley.VolleyError;
import com.garlavo.services.bean.NLSProgram;

/**
 * The error and detail calls both carry userCanAccess alongside their main payload.
 */
public interface VideoDetailView extends BasePassiveView {

    void showVideoDetailError(VolleyError error, boolean userCanAccess);

    void showVideoDetailLoading(boolean error);

    void showVideoDetail(NLSProgram detail, boolean userCanAccess, boolean showReadMoreButton);

}
