/*
 * Reports in-app purchases to the Kochava tracker, with one event type for pay-per-view and one
 * for Fight Pass. Both methods return without sending anything if either argument is null. Both
 * take name, price, currency and SKU from the tracking info, and the date and order id from the
 * store receipt. Each event carries a quantity of 1.
 */
package com.garlavo.smartphone.ufc.android.util;

import com.kochava.base.Tracker;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.smartphone.ufc.android.application.manager.TrackingManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.Date;

public class KochavaUtil {

    public static void trackPpvPurchase(TrackingManager.PurchaseTrackingInfo info, IapReceipt receipt) {
        if (info == null || receipt == null) {
            return;
        }
        Tracker.Event event = new Tracker.Event("PPV Purchase")
                .setName(info.getProductName())
                .setDate(new Date(receipt.getPurchaseTime()))
                .setQuantity(1)
                .setPrice(info.getAmountDouble())
                .setCurrency(info.getCurrency())
                .setOrderId(receipt.getTransactionId())
                .addCustom("sku", info.getSku());
        // The user id is attached only when a tracking username exists; otherwise the event is
        // sent without one.
        if(UFCAPIManager.getInstance().getTrackUsername() != null) event.setUserId(UFCAPIManager.getInstance().getTrackUsername());
        Tracker.sendEvent(event);
    }

    public static void trackFightPassPurchase(TrackingManager.PurchaseTrackingInfo info, IapReceipt receipt) {
        if (info == null || receipt == null) {
            return;
        }
        Tracker.Event event =  new Tracker.Event("FP Purchase")
                .setName(info.getProductName())
                .setDate(new Date(receipt.getPurchaseTime()))
                .setQuantity(1)
                .setPrice(info.getAmountDouble())
                .setCurrency(info.getCurrency())
                .setOrderId(receipt.getTransactionId())
                .addCustom("sku", info.getSku())
                .addCustom("freetrial", ParseUtil.parseBoolean(ConfigurationManager.getDefault().getParam("fightPassFreeTrial"), false));
        if(UFCAPIManager.getInstance().getTrackUsername() != null) event.setUserId(UFCAPIManager.getInstance().getTrackUsername());
        Tracker.sendEvent(event);
    }
}
