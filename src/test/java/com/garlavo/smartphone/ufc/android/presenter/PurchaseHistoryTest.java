/*
 * Signs in, then drives PurchasePresenter through one view for PPV orders and another for
 * subscriptions. The two loads run one after the other, and their results are awaited at answers
 * index 0 and then index 1. Both loading callbacks append marker strings, so any call to them
 * would take an index and break the casts of the awaited entries.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.smartphone.ufc.android.bean.IPurchase;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchasePpvView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchaseSubsView;
import com.garlavo.test.LaunchedStandInTest;

import org.junit.Test;

import java.util.List;

/**
 * The account's purchase history against the backend stand-in: the signed-in user's PPV orders
 * reach the view named and dated, then the (empty) subscriptions, and the presenter
 * reports each list as loaded once it arrived.
 */
public class PurchaseHistoryTest extends LaunchedStandInTest {

    @Test
    public void ordersAndSubscriptionsReachTheView() throws Exception {
        signIn();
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
        // The orders arrive asynchronously, so right after the call the presenter must not yet
        // report them as loaded.
        assertFalse(presenter.isPpvLoaded());
        @SuppressWarnings("unchecked")
        List<IPurchase> orders = (List<IPurchase>) await(0);
        assertTrue(presenter.isPpvLoaded());
        assertEquals(1, orders.size());
        assertEquals("Event replay rental (expired)", orders.get(0).getName());
        // The date must have the form yyyy/MM/dd, four digits then two then two. The message
        // argument prints the actual date when it does not match.
        assertTrue(orders.get(0).getPurchaseDate(), orders.get(0).getPurchaseDate().matches("\\d{4}/\\d{2}/\\d{2}"));

        presenter.loadSubscriptions();
        // Index 1 is used because the subscription load starts only after the orders have filled
        // index 0.
        NLSSubscriptionsResponse subs = (NLSSubscriptionsResponse) await(1);
        assertTrue(presenter.isSubsLoaded());
        // The stored user never subscribed.
        assertTrue(subs.getSubs() == null || subs.getSubs().isEmpty());
    }
}
