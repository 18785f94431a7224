/*
 * Lets a host push a new program and a playback stats key into a detail fragment.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.detail;

import com.garlavo.services.bean.NLSProgram;

public interface VideoStatsRefreshableFragment {
    void refreshStats(String statsKey, boolean background, boolean autoRotated);
    void setProgram(NLSProgram program);
}
