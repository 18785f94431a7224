/*
 * Takes IPurchase entries and a loading on/off flag; it has no inherited content or error calls.
 */
package com.garlavo.smartphone.ufc.android.ui.passiveview;

import com.garlavo.smartphone.ufc.android.bean.IPurchase;

import java.util.List;

public interface PurchasePpvView extends BasePassiveView {

    void showPpvPurchases(List<IPurchase> purchases);

    void showPpvLoading(boolean loading);
}
