package com.garlavo.smartphone.ufc.android.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.google.GoogleIapReceipt;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt;
import com.garlavo.test.AppTestRunner;
import com.garlavo.toolkit.assist.job.Job;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Binding a store receipt to the account against the backend stand-in (which answers every
 * purchase unpaid): it is refused while signed out or when the receipt is no longer active, and a
 * signed-in bind ends with the server's refusal, after which the receipt counts as handled.
 */
@RunWith(AppTestRunner.class)
@Config(application = ReceiptBindingTest.App.class)
public class ReceiptBindingTest {

    public static class App extends LaunchManagerTest.CoreApp {
        @Override
        protected void registerManagers() {
            super.registerManagers();
            registerManager("lib.manager.api", new UFCAPIManager());
        }
    }

    private static Object backend;
    private final List<Object> answers = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Class.forName("standin.backend.BackendStandIn").getMethod("start", int.class).invoke(null, 0);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.getClass().getMethod("stop").invoke(backend);
    }

    private Object await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (answers.size() == count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("answered", count + 1, answers.size());
        return answers.get(count);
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
        LaunchManager.getDefault().addOnLaunchProgressChangedListener((job, progress) -> Job.Status.FINISHED);
        LaunchManager.getDefault().addOnLaunchCompletedListener(answers::add);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getClass().getMethod("getBaseUrl").invoke(backend) + "/config/app.json");
        LaunchManager.getDefault().launch(LaunchManager.MODE_SPLASH);
        assertEquals(LaunchManager.RESULT_SUCCESS, await(0));

        GoogleReceiptBinder binder = new GoogleReceiptBinder(RuntimeEnvironment.getApplication());
        GoogleIapReceipt receipt = ppvReceipt("order-1");
        assertEquals("NOT_LOGIN", bind(binder, receipt));

        APIManager.getDefault().requestLogin("viewer@example.test", "Secret123", new VolleyListener<NLSDeviceLinkResponse>() {
            @Override
            public void onResponse(NLSDeviceLinkResponse response) {
                answers.add(response.isSuccess());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answers.add(error);
            }
        });
        assertEquals(true, await(answers.size()));

        GoogleIapReceipt expired = ppvReceipt("order-2");
        expired.setActive(false);
        assertEquals("NOT_AVAILABLE", bind(binder, expired));

        // The stand-in, like a store that was never paid, refuses the order.
        assertEquals("failedorder", bind(binder, receipt));
        // A refused order is not tried again.
        assertEquals("ALREADY_BOUGHT", bind(binder, receipt));
    }
}
