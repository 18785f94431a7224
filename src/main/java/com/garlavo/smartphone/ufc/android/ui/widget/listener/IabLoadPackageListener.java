/*
 * Package list contract extending the base view, with one callback for loaded PurchaseItems and
 * one for when there are no packages.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.listener;

import com.garlavo.smartphone.ufc.android.bean.PurchaseItems;
import com.garlavo.smartphone.ufc.android.ui.passiveview.BasePassiveView;

public interface IabLoadPackageListener extends BasePassiveView {

    void showPackages(PurchaseItems products);
    void showEmptyPackages();
}
