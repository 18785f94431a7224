/*
 * Takes a whole NLSSubscriptionsResponse and a loading on/off flag; no inherited error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.services.response.NLSSubscriptionsResponse;

public interface PurchaseSubsView extends BasePassiveView {

    void showSubscriptions(NLSSubscriptionsResponse response);

    void showSubsLoading(boolean loading);
}
