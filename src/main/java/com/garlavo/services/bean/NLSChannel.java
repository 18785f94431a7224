/*
 * One channel's data read through getters, with the same noAccess and blackout pair of fields that
 * NLSGame carries for its access state.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A linear channel.
 */
public class NLSChannel implements Serializable {

    private static final long serialVersionUID = 7701013160216088L;

    private String id;
    private String name;
    private String seoName;
    private String description;
    /**
     * noAccess is false unless set, and blackout stays null unless the channel has one.
     */
    private boolean noAccess;
    private NLSBlackout blackout;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public NLSBlackout getBlackout() {
        return blackout;
    }

    @Override
    public String toString() {
        return "NLSChannel{id='" + id + "', name='" + name + "', seoName='" + seoName + "'}";
    }
}
