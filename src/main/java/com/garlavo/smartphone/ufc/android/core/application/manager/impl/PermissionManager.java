/*
 * Chooses between two sources of the user's subscription package, APIManager and IabManager, by
 * comparing their levels. It also records which in-app purchase order ids have been bound. Those
 * ids live in one persistent list under CONTENT_IAB_ORDERIDS: setIabBindingId appends to it and
 * isPurchaseAlreadyBind reads it.
 */
package com.garlavo.smartphone.ufc.android.core.application.manager.impl;

import android.text.TextUtils;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ContentManager;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;
import com.garlavo.smartphone.ufc.android.core.iap.Purchase;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Subscription package type manager.
 */
public class PermissionManager extends UFCBaseManager {
    /**
     * The singleton instance of package type manager.
     *
     * @return the default package type manager
     */
    public static PermissionManager getDefault() {
        return (PermissionManager) BaseManager.NLManagers.getManager("app.manager.permission");
    }

    public boolean usingIAB() {
        int iabPackageLevel = IabManager.getDefault().getPackage().getLevel();
        int apiPackageLevel = APIManager.getDefault().getPackage().getLevel();

        // A tie counts as using IAB. With both levels at 2 this returns true, while getPackage
        // returns the API package for the same tie.
        return iabPackageLevel >= apiPackageLevel;
    }

    public boolean isPurchaseAlreadyBind(Purchase purchase) {
        // a null purchase is treated as already bound
        if (purchase == null) {
            return true;
        }

        ArrayList<String> bindingIds = null;
        try {
            // If the read fails, the stack trace is printed and bindingIds stays null, so the
            // purchase is reported as not bound.
            bindingIds = (ArrayList<String>) ContentManager.NLContents.loadPersistentContent("CONTENT_IAB_ORDERIDS");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bindingIds != null) {
            String orderid = purchase.getOrderId();
            return bindingIds.contains(orderid);
        }

        return false;
    }

    /**
     * Synchronized so two calls cannot both load the list and then have one save overwrite the
     * other's id. Null or empty ids are ignored, and an id already present is not added twice.
     */
    public synchronized void setIabBindingId(String orderid) {
        if (TextUtils.isEmpty(orderid)) {
            return;
        }

        ArrayList<String> bindingIds = (ArrayList<String>) ContentManager.NLContents.loadPersistentContentQuietly("CONTENT_IAB_ORDERIDS");
        if (bindingIds == null) {
            bindingIds = new ArrayList<>();
        }

        if (!bindingIds.contains(orderid)) {
            bindingIds.add(orderid);
        }

        ContentManager.NLContents.savePersistentContentQuietly("CONTENT_IAB_ORDERIDS", bindingIds);
    }

    public UFCPackage getPackage(){
        UFCPackage apiPackage = APIManager.getDefault().getPackage();
        UFCPackage iabPackage = IabManager.getDefault().getPackage();
        return apiPackage.getLevel() >= iabPackage.getLevel() ? apiPackage : iabPackage;
    }
}
