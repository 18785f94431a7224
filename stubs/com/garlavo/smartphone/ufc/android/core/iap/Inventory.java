/* Stand-in for the in-app billing helper's inventory of owned items (see IabHelper). */
package com.garlavo.smartphone.ufc.android.core.iap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    /**
     * Unlike the real inventory, nothing here ever fills this map, so lookups find nothing.
     */
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchaseMap.values());
    }

    public List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<>();
        for (Purchase p : mPurchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }
}
