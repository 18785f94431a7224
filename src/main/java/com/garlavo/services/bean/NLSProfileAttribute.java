/*
 * Holds one yes/no attribute of the user's profile as filled from a service answer. It is read
 * through its two getters, and toString prints both fields for logging.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A yes/no attribute of the user's profile, for example "optininfo".
 */
public class NLSProfileAttribute implements Serializable {

    private static final long serialVersionUID = 64335181109920412L;

    private String id;
    private boolean value;

    public String getId() {
        return id;
    }

    public boolean isValue() {
        return value;
    }

    @Override
    public String toString() {
        return "NLSProfileAttribute{id='" + id + "', value='" + value + "'}";
    }
}
