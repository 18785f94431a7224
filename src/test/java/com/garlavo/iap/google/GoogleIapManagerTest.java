package com.garlavo.iap.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.PurchaseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleIapManagerTest {

    @Test
    public void aPurchaseEndsUnpaidAndNothingIsOwned() {
        Context context = RuntimeEnvironment.getApplication();
        GoogleIapManager manager = new GoogleIapManager(context, new GoogleIapConfig("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA"));
        List<Result> setup = new ArrayList<>();
        manager.startSetup(setup::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setup.get(0).isSuccess());
        assertTrue(manager.isAvailable());

        List<Result> results = new ArrayList<>();
        List<IapReceipt> receipts = new ArrayList<>();
        manager.startPurchase(new PurchasableItem("fightpass.monthly", PurchaseType.SUBSCRIPTION), (item, result, receipt) -> {
            results.add(result);
            receipts.add(receipt);
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Result.Code.FAILED_NOT_AVAILABLE, results.get(0).getCode());
        assertNull(receipts.get(0));
        // no receipt to grant access: the store owns nothing for this user
        assertNull(manager.getItems());
        assertTrue(manager.getReceipts().getActiveReceipts().isEmpty());
        assertTrue(manager.queryPurchases().isEmpty());
    }
}
