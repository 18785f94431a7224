package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A subscription of the signed-in user.
 */
public class NLSSubscription implements Serializable {

    private static final long serialVersionUID = 67218506083802885L;

    private String name;
    private String contentId;
    private String billedDate;

    public String getName() {
        return name;
    }

    public String getContentId() {
        return contentId;
    }

    /** When the subscription is next billed, as the service writes it. */
    public String getBilledDate() {
        return billedDate;
    }

    @Override
    public String toString() {
        return "NLSSubscription{name='" + name + "'}";
    }
}
