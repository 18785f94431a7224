/*
 * Turns store receipts into name-and-date purchase entries, keeping receipt order. The two parse
 * variants differ only in where the name comes from: a program list matched by SKU, or a
 * product-detail map keyed by product id; both fall back to the receipt's product id.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import com.garlavo.iap.core.payment.Detail;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IPurchase {

    String getName();

    String getPurchaseDate();

    class IPurchaseHelper {

        public static List<IPurchase> parse(List<IapReceipt> receipts, List<NLSProgram> programs) {
            // Null or empty input gives a new empty list rather than null.
            if (receipts == null || receipts.size() == 0) {
                return new ArrayList<>(0);
            }
            List<IPurchase> purchases = new ArrayList<>(receipts.size());
            String productIdentifier;
            NLSProgram nlsProgram;
            String name;
            long date;
            for (IapReceipt iapReceipt : receipts) {
                productIdentifier = UFCIapManager.getReceiptSku(iapReceipt);
                nlsProgram = null;
                if (programs != null) {
                    // Linear scan taking the first program whose id equals the receipt SKU, so
                    // cost grows with receipts times programs and duplicate ids resolve to the
                    // earliest.
                    for (NLSProgram program : programs) {
                        if (TextUtils.equals(productIdentifier, program.getId())) {
                            nlsProgram = program;
                            break;
                        }
                    }
                }
                name = getName(iapReceipt, nlsProgram);
                date = iapReceipt.getPurchaseTime();
                purchases.add(new PurchaseWrapper(name, date));
            }
            return purchases;
        }

        public static List<IPurchase> parse(List<IapReceipt> receipts, Map<String, ? extends Detail> products) {
            if (receipts == null || receipts.size() == 0) {
                return new ArrayList<>(0);
            }
            List<IPurchase> purchases = new ArrayList<>(receipts.size());
            Detail product;
            String name;
            long date;
            for (IapReceipt iapReceipt : receipts) {
                // Looks up by getProductId, not getReceiptSku as the other variant does; a null
                // map or a missing key leaves the product id as the name.
                product = products == null ? null : products.get(iapReceipt.getProductId());
                name = product == null ? iapReceipt.getProductId() : product.getTitle();
                date = iapReceipt.getPurchaseTime();
                purchases.add(new PurchaseWrapper(name, date));
            }
            return purchases;
        }

        /**
         * The program name wins over the receipt's product id; null only when both arguments are
         * null.
         */
        private static String getName(IapReceipt iapReceipt, NLSProgram nlsProgram) {
            if (nlsProgram != null) {
                return nlsProgram.getName();
            } else if (iapReceipt != null) {
                return iapReceipt.getProductId();
            } else {
                return null;
            }
        }
    }

}
