package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Why a call was refused for the user's location: the country the request came from.
 */
public class NLSFailedgeoInfo implements Serializable {

    private static final long serialVersionUID = 61897530507815180L;

    private String country;

    public String getCountry() {
        return country;
    }

    @Override
    public String toString() {
        return "NLSFailedgeoInfo{country='" + country + "'}";
    }
}
