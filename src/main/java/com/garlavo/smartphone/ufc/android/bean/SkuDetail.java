/*
 * Adapts a store Detail to ISku. The name, store SKU and display price come straight from the
 * Detail. The numeric price and currency are read from its origin object, which may be a Google
 * Play SkuDetails or an Amazon Product.
 */
package com.garlavo.smartphone.ufc.android.bean;

import androidx.annotation.NonNull;

import com.amazon.device.iap.model.Product;
import com.android.billingclient.api.SkuDetails;
import com.garlavo.iap.core.payment.Detail;
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil;

public class SkuDetail implements ISku {

    private final Detail skuDetail;

    public SkuDetail(@NonNull Detail skuDetail) {
        this.skuDetail = skuDetail;
    }

    @Override
    public String getName() {
        return skuDetail.getTitle();
    }

    @Override
    public double getPrice() {
        // A null origin, or one that is neither SkuDetails nor Product, gives 0.
        if (skuDetail.getOrigin() == null) {
            return 0;
        } else if (skuDetail.getOrigin() instanceof SkuDetails) {
            // Play gives the price in micros, so dividing by 1E6 turns 4990000 into 4.99.
            return ((SkuDetails)skuDetail.getOrigin()).getPriceAmountMicros() / 1E6D;
        } else if (skuDetail.getOrigin() instanceof Product) {
            return CoreAssistUtil.getPriceAmount(((Product) skuDetail.getOrigin()));
        }
        return 0;
    }

    @Override
    public String getStoreSku() {
        return skuDetail.getSku();
    }

    @Override
    public String getDisplayPrice() {
        return skuDetail.getPrice();
    }

    @Override
    public String getCurrencyCode() {
        // A missing or unknown origin gives an empty string, not null.
        if (skuDetail.getOrigin() == null) {
            return "";
        } else if (skuDetail.getOrigin() instanceof SkuDetails) {
            return ((SkuDetails)skuDetail.getOrigin()).getPriceCurrencyCode();
        } else if (skuDetail.getOrigin() instanceof Product) {
            return CoreAssistUtil.getPriceCurrency(((Product) skuDetail.getOrigin()));
        }
        return "";
    }
}
