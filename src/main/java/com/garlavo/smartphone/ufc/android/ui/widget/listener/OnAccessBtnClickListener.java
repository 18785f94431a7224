package com.garlavo.smartphone.ufc.android.ui.widget.listener;

import com.garlavo.services.bean.NLSProgram;

/**
 * Interface definition for a callback to be invoked when the access button be clicked
 */
public interface OnAccessBtnClickListener {

    void onPackageClick(NLSProgram program);

    /**
     * Returning true makes the access button switch to its watching label.
     */
    boolean onWatchClick(NLSProgram program);

    void onPpvClick(NLSProgram program);

    void onBlackoutClick(NLSProgram program);

    void onLiveNowClick(NLSProgram program);
}
