/*
 * Loads purchasable packages, keeps the last list received, and decides from a program's blackout
 * and no-access flags whether it can be played. loadPurchaseItems stores each answer and forwards
 * it to whichever package listener is set when that answer arrives; the purchase-model lookups
 * return null until a list has arrived. getAccessType sorts a program into BLACKOUT, PACKAGE, PPV
 * or SUCCESS, and isAccessible and canAccessWithPurchase turn that into a boolean, the latter
 * asking UFCIapManager about receipts or purchases.
 */
package com.garlavo.smartphone.ufc.android.application.manager;

import android.app.Application;
import androidx.annotation.NonNull;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.assist.AccessType;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.bean.PurchaseItems;
import com.garlavo.smartphone.ufc.android.presenter.PackagePresenter;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.IabLoadPackageListener;
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil;

public class AccessManager extends BaseManager {

    private PurchaseItems purchaseItems;
    private IabLoadPackageListener packageListener;

    /**
     * Returns the manager registered under "lib.manager.access" by the application's initialize.
     */
    public static AccessManager getInstance() {
        return (AccessManager) NLManagers.getManager("lib.manager.access");
    }

    public static AccessManager getDefault() {
        return getInstance();
    }

    @Override
    protected void onInit(Application application) {
        super.onInit(application);
    }

    public void setPackageListener(final IabLoadPackageListener listener) {
        this.packageListener = listener;
    }

    public void clearPackageListener() {
        this.packageListener = null;
    }

    public void loadPurchaseItems() {
        IabLoadPackageListener listener = new IabLoadPackageListener() {
            @Override
            public void showPackages(PurchaseItems items) {
                AccessManager.this.purchaseItems = items;
                // The listener is read when the answer arrives, so one set or cleared after
                // loading started decides who is told.
                if (AccessManager.this.packageListener != null) {
                    AccessManager.this.packageListener.showPackages(items);
                }
            }

            @Override
            public void showEmptyPackages() {
                // An empty answer leaves the earlier purchaseItems in place.
                if (AccessManager.this.packageListener != null) {
                    AccessManager.this.packageListener.showEmptyPackages();
                }
            }
        };
        // Each call starts a separate load with a new presenter.
        new PackagePresenter().loadPackages(listener);
    }

    public PurchaseItems getPurchaseItems() {
        return purchaseItems;
    }

    public ProgramPurchaseModel getMonthlyProgramPurchaseModel() {
        if (purchaseItems != null && purchaseItems.getProgramPurchaseModels() != null) {
            for (ProgramPurchaseModel model : purchaseItems.getProgramPurchaseModels()) {
                // Matches on the string id "30"; the first such model in list order is returned.
                if ("30".equals(model.getId())) {
                    return model;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The loaded model whose store product sku is the receipt's sku; null for no receipt, nothing
     * loaded or no match.
     */
    public ProgramPurchaseModel findPurchaseModel(IapReceipt receipt) {
        if (receipt == null || purchaseItems == null || purchaseItems.getProgramPurchaseModels() == null) {
            return null;
        }
        for (ProgramPurchaseModel model : purchaseItems.getProgramPurchaseModels()) {
            // A receipt without a sku never matches; otherwise the first model whose product sku
            // equals it wins.
            if (receipt.getSku() != null && receipt.getSku().equals(model.getProductSku())) {
                return model;
            }
        }
        return null;
    }

    public String getProductDisplayName(ProgramPurchaseModel purchaseModel) {
        // Appends the configured postfix to the product name, e.g. name "A" and postfix " B" give
        // "A B".
        return purchaseModel == null ? null : purchaseModel.getProductName() + ConfigurationManager.getInstance().getString("iapMonthlyFreeTrialNamePostfix");
    }

    public boolean isAccessible(final NLSProgram program) {
        AccessType accessType = getAccessType(program);
        if (accessType == null) {
            return false;
        }
        // Only SUCCESS gives true; blackout, package and PPV all deny without looking at
        // purchases.
        switch (accessType) {
            case SUCCESS:
                return true;
            case BLACKOUT:
                return false;
            case PACKAGE:
                return false;
            case PPV:
                return false;
        }
        return false;
    }

    public boolean canAccessWithPurchase(final NLSProgram program) {
        AccessType accessType = getAccessType(program);
        if (accessType == null) {
            return false;
        }
        // Unlike isAccessible, PACKAGE counts as allowed when any store receipt exists and PPV
        // when this program was bought; BLACKOUT is never allowed.
        switch (accessType) {
            case SUCCESS:
                return true;
            case BLACKOUT:
                return false;
            case PACKAGE:
                return UFCIapManager.getInstance().hasReceipt();
            case PPV:
                return UFCIapManager.getInstance().isProgramPurchased(program);
        }
        return false;
    }

    @NonNull
    public AccessType getAccessType(@NonNull final NLSProgram program) {
        // Blackout is checked first, so a blacked-out program reports BLACKOUT even when it also
        // lacks access.
        if (CoreProgramUtil.hasBlackout(program)) {
            return AccessType.BLACKOUT;
        } else if (program.isNoAccess()) {
            // With purchase type id "19" the result is PACKAGE; any other id, including null,
            // gives PPV.
            if ("19".equals(program.getPurchaseTypeId())) {
                return AccessType.PACKAGE;
            } else {
                return AccessType.PPV;
            }
        } else {
            return AccessType.SUCCESS;
        }
    }

    public boolean hasActiveSubscription() {
        // Requires a login and then either a subscription or VIP status as reported by
        // UFCAPIManager.
        return APIManager.getInstance().isLoggedIn() && (UFCAPIManager.getInstance().hasSubscription() || UFCAPIManager.getInstance().isVip());
    }

    public boolean isFeatureEnabled(String feature) {
        return true;
    }

    public boolean isAvailable() {
        return true;
    }
}
