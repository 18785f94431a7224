package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.LaunchManager;
import com.garlavo.app.core.application.manager.LaunchManagerTest;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.services.response.NLSDeviceLinkResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.smartphone.ufc.android.bean.IPurchase;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchasePpvView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchaseSubsView;
import com.garlavo.test.AppTestRunner;
import com.garlavo.toolkit.assist.job.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's purchase history against the backend stand-in: the signed-in user's PPV orders
 * reach the view named and dated, then the (empty) subscriptions, and the presenter
 * reports each list as loaded once it arrived.
 */
@RunWith(AppTestRunner.class)
@Config(application = LaunchManagerTest.CoreApp.class)
public class PurchaseHistoryTest {

    private Object backend;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Class.forName("standin.backend.BackendStandIn").getMethod("start", int.class).invoke(null, 0);
        NLConfigurations.putCustomParam("dynamic_configuration_feed", backend.getClass().getMethod("getBaseUrl").invoke(backend) + "/config/app.json");
        LaunchManager.getDefault().addOnLaunchProgressChangedListener((job, progress) -> Job.Status.FINISHED);
        LaunchManager.getDefault().addOnLaunchCompletedListener(answers::add);
        LaunchManager.getDefault().launch(LaunchManager.MODE_SPLASH);
        assertEquals(LaunchManager.RESULT_SUCCESS, await(0));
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
        assertEquals(true, await(1));
    }

    @After
    public void tearDown() throws Exception {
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

    @Test
    public void ordersAndSubscriptionsReachTheView() throws Exception {
        PurchasePresenter presenter = new PurchasePresenter(new PurchasePpvView() {
            @Override
            public void showPpvPurchases(List<IPurchase> purchases) {
                answers.add(purchases);
            }

            @Override
            public void showPpvLoading(boolean loading) {
                answers.add("ppv failed");
            }
        }, new PurchaseSubsView() {
            @Override
            public void showSubscriptions(NLSSubscriptionsResponse response) {
                answers.add(response);
            }

            @Override
            public void showSubsLoading(boolean loading) {
                answers.add("subs failed");
            }
        });

        presenter.loadPpvOrders();
        assertFalse(presenter.isPpvLoaded());
        @SuppressWarnings("unchecked")
        List<IPurchase> orders = (List<IPurchase>) await(2);
        assertTrue(presenter.isPpvLoaded());
        assertEquals(1, orders.size());
        assertEquals("Event replay rental (expired)", orders.get(0).getName());
        assertTrue(orders.get(0).getPurchaseDate(), orders.get(0).getPurchaseDate().matches("\\d{4}/\\d{2}/\\d{2}"));

        presenter.loadSubscriptions();
        NLSSubscriptionsResponse subs = (NLSSubscriptionsResponse) await(3);
        assertTrue(presenter.isSubsLoaded());
        // The stored user never subscribed.
        assertTrue(subs.getSubs() == null || subs.getSubs().isEmpty());
    }
}
