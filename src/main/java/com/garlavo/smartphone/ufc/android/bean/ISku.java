package com.garlavo.smartphone.ufc.android.bean;

/**
 * A product that can be bought in the store: its store id, name and price.
 */
public interface ISku {

    String getStoreSku();

    String getName();

    String getDisplayPrice();

    double getPrice();

    String getCurrencyCode();
}
