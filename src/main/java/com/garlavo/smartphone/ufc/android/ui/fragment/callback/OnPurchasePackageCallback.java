/*
 * Told when a purchase completes, with its ProgramPurchaseModel.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.callback;

import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;

public interface OnPurchasePackageCallback {

    void onPurchaseCompleted(ProgramPurchaseModel model);

}
