/*
 * Describes how one program can be bought, as filled from a service answer. The outer object names
 * the offer and its store SKU. The nested Product, Price and Ppv types hold the catalogue product,
 * its price and the pay-per-view item. Callers reach the price through getProduct().getPrice(), a
 * chain of nested objects.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * How a program can be bought: the store SKU, the product with its price and, for a pay-per-view,
 * the pay-per-view item.
 */
public class NLSProgramPurchase implements Serializable {

    private static final long serialVersionUID = -6092851409470287406L;

    private String name;
    private String sku;
    private Product product;
    private Ppv ppv;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public Product getProduct() {
        return product;
    }

    public Ppv getPpv() {
        return ppv;
    }

    /**
     * The catalogue product of the offer; its numeric id is an int, so it reads 0 when it was
     * never set.
     */
    public static class Product implements Serializable {

        private static final long serialVersionUID = 6384447410567313418L;

        private int id;
        private String name;
        private Price price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Price getPrice() {
            return price;
        }
    }

    /**
     * Amount and currency stay text exactly as the answer gives them, so no number conversion or
     * rounding happens here; getDisplay is the form meant for showing.
     */
    public static class Price implements Serializable {

        private static final long serialVersionUID = -8121185385318990733L;

        private String amount;
        private String currency;
        private String display;

        public String getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        /**
         * The price as shown, may hold HTML entities.
         */
        public String getDisplay() {
            return display;
        }
    }

    /**
     * The pay-per-view item of an offer; like Product, its int id reads 0 when unset.
     */
    public static class Ppv implements Serializable {

        private static final long serialVersionUID = 3394744216227946218L;

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public String toString() {
        return "NLSProgramPurchase{name='" + name + "', sku='" + sku + "'}";
    }
}
