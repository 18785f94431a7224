/*
 * Told when IAP is ready and handed an IapBindFailedReceipt on failure; no inherited error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt;

public interface IapPassiveView extends BasePassiveView {

    void onIapReady();

    void showIapBindFailure(IapBindFailedReceipt receipt);
}
