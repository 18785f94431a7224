/*
 * Callback for a click on a live video, passing that video's program.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.listener;

import com.garlavo.services.bean.NLSProgram;

public interface OnLiveVideoClickListener {

    void onLiveVideoClick(NLSProgram program);
}
