/*
 * Response object marked for CommonParser JSON filling, holding country, city and state; each
 * AutoFill gives the key read and the geo path it sits under.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.services.NLSResponse;

import java.io.Serializable;

public class LocationInfo extends NLSResponse implements
        CommonParser.IJSONObject, Serializable {

    /**
     * Stored as nameCountry but read from the country key.
     */
    @AutoFill(key = "country", path = "geo")
    private String nameCountry;

    @AutoFill(key = "city", path = "geo")
    private String city;

    @AutoFill(key = "state", path = "geo")
    private String state;

    public String getNameCountry() {
        return nameCountry;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "LocalCountry{" +
                "nameCountry='" + nameCountry + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                '}';
    }
}
