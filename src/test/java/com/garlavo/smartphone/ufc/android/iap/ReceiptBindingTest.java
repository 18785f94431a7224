package com.garlavo.smartphone.ufc.android.iap;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.Purchase;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.google.GoogleIapReceipt;
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Binding a store receipt to the account against the backend stand-in (which answers every
 * purchase unpaid): it is refused while signed out or when the receipt is no longer active, and a
 * signed-in bind ends with the server's refusal, after which the receipt counts as handled.
 */
@Config(application = ReceiptBindingTest.App.class)
public class ReceiptBindingTest extends LaunchedStandInTest {

    public static class App extends LaunchManagerTest.CoreApp {
        @Override
        protected void registerManagers() {
            super.registerManagers();
            registerManager("lib.manager.api", new UFCAPIManager());
        }
    }

    private String bind(GoogleReceiptBinder binder, GoogleIapReceipt receipt) throws InterruptedException {
        int count = answers.size();
        binder.performBind(receipt, new UFCIapManager.OnBindListener() {
            @Override
            public void onBindSuccess() {
                answers.add("success");
            }

            @Override
            public void onBindFailed(IapBindFailedReceipt failed) {
                answers.add(failed.getErrorCode());
            }
        }, false);
        return (String) await(count);
    }

    private static GoogleIapReceipt ppvReceipt(String order) throws Exception {
        Purchase purchase = new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"ppv.event_1001\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseToken\":\"t-" + order + "\"}", "sig");
        return new GoogleIapReceipt(purchase, PurchaseType.CONSUMABLE);
    }

    @Test
    public void bindingRefusesUnpaidAndInactiveReceipts() throws Exception {
        GoogleReceiptBinder binder = new GoogleReceiptBinder(RuntimeEnvironment.getApplication());
        GoogleIapReceipt receipt = ppvReceipt("order-1");
        assertEquals("NOT_LOGIN", bind(binder, receipt));

        signIn();

        GoogleIapReceipt expired = ppvReceipt("order-2");
        expired.setActive(false);
        assertEquals("NOT_AVAILABLE", bind(binder, expired));

        // The stand-in, like a store that was never paid, refuses the order.
        assertEquals("failedorder", bind(binder, receipt));
        // A refused order is not tried again.
        assertEquals("ALREADY_BOUGHT", bind(binder, receipt));
    }
}
