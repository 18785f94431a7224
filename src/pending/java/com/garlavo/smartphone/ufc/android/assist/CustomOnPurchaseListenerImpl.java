/*
 * Forwards each completed in-app purchase to three trackers in a fixed order: Facebook, then the
 * Kahuna tracker from NotificationProxy, then Kochava. The listener keeps no state, so each
 * callback call stands alone.
 */
package com.garlavo.smartphone.ufc.android.assist;

import android.content.Context;

import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.NotificationProxy;
import com.garlavo.smartphone.ufc.android.application.manager.TrackingManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.util.FacebookUtil;
import com.garlavo.smartphone.ufc.android.util.KochavaUtil;

/**
 * Sends each completed purchase to the app's purchase trackers; programs and packages use
 * different tracker calls.
 */
public class CustomOnPurchaseListenerImpl implements UFCIapManager.CustomOnPurchaseListener {

    /**
     * The receipt supplies the purchase time for the Kahuna tracker and is passed whole to
     * Kochava.
     */
    @Override
    public void onProgramPurchased(Context context, TrackingManager.PurchaseTrackingInfo info, NLSProgram program, IapReceipt receipt) {
        // Both callbacks log this same generic purchase event first, then a program- or
        // package-specific one.
        FacebookUtil.logPurchase(context, info.getCategory(), info.getName(), info.getProductId(), info.getPrice(), info.getCurrency());
        // The price is sent in hundredths of the currency unit, with the fraction cut off by the
        // cast. Example: 12.5 becomes 1250.
        NotificationProxy.getKahunaTracker().trackProgramPurchase(program, receipt.getPurchaseTime(), (int) (info.getPrice() * 100.0));
        // Unlike the package case, the program event carries the product id.
        FacebookUtil.logProgramPurchase(context, info.getProductId());
        KochavaUtil.trackProgramPurchase(info, receipt);
    }

    @Override
    public void onPackagePurchased(Context context, TrackingManager.PurchaseTrackingInfo info, ProgramPurchaseModel model, IapReceipt receipt) {
        FacebookUtil.logPurchase(context, info.getCategory(), info.getName(), info.getProductId(), info.getPrice(), info.getCurrency());
        // The package event takes only the context, with no product or price.
        FacebookUtil.logPackagePurchase(context);

        // Same hundredths-of-a-unit price conversion as the program callback.
        NotificationProxy.getKahunaTracker().trackPackagePurchase(model, receipt.getPurchaseTime(), (int) (info.getPrice() * 100.0));

        KochavaUtil.trackPackagePurchase(info, receipt);
    }
}
