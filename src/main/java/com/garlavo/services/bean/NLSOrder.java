package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A pay-per-view order of the signed-in user; the purchase date as "yyyy-MM-dd'T'HH:mm:ss.SSS".
 */
public class NLSOrder implements Serializable {

    private static final long serialVersionUID = 76058878769082275L;

    private String description;
    private String purchaseDate;

    public String getDescription() {
        return description;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    @Override
    public String toString() {
        return "NLSOrder{description='" + description + "', purchaseDate='" + purchaseDate + "'}";
    }
}
