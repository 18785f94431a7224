/*
 * Takes promos as a list of NLSProgram, plus the inherited content and error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.services.bean.NLSProgram;

import java.util.List;

public interface PromoPassiveView extends BasePassiveView, ErrorNoConnectionPassiveView, ErrorPassiveView {

    void showPromos(List<NLSProgram> promos);
}
